/*
 * Builds one XML document from a project folder's model files. getFileNames stores the matching
 * files, and getXML reads them by extension into the declaration, template and system sections.
 * getXML uses only the list stored by the last getFileNames call, so it must come after that call;
 * without one, every section is empty.
 */
package test.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Combines the model files of a project folder into one model in the checker's XML form: the
 * *.declaration files as the global declaration, each *.diagram file (one template element) as
 * it is, and the *.system files as the system declaration.
 */
public class FilesToXML {

	private String projectLocation;
	private List<File> files = new ArrayList<File>();

	public FilesToXML(String projectLocation) {
		this.projectLocation = projectLocation;
	}

	/**
	 * Collects the project folder's *.declaration, *.diagram and *.system files, sorted by name.
	 */
	public List<File> getFileNames() {
		// Cleared first, so calling it again does not list a file twice.
		files.clear();
		File[] all = new File(projectLocation).listFiles();
		if (all != null) {
			// Sorting by path fixes the file order and so the template order; a.diagram comes
			// before b.diagram.
			Arrays.sort(all);
			for (File f : all)
				if (f.isFile() && (f.getName().endsWith(".declaration") || f.getName().endsWith(".diagram")
						|| f.getName().endsWith(".system")))
					files.add(f);
		}
		return files;
	}

	public String getPath() {
		return projectLocation;
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nta>\n");
		xml.append("<declaration>").append(escape(read(".declaration"))).append("</declaration>\n");
		// Diagram files already hold XML elements, so they are copied without escaping.
		xml.append(read(".diagram"));
		xml.append("<system>").append(escape(read(".system"))).append("</system>\n");
		return xml.append("</nta>").toString();
	}

	/** The text of the collected files with this extension, one after another. */
	private String read(String extension) {
		StringBuilder text = new StringBuilder();
		for (File f : files) {
			if (!f.getName().endsWith(extension))
				continue;
			// A file that can't be read is left out after its stack trace is printed.
			try {
				String content = new String(Files.readAllBytes(f.toPath()));
				text.append(content);
				// Makes each file end a line, so the end of one file and the start of the next
				// never share a line.
				if (!content.endsWith("\n"))
					text.append("\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
