/*
 * Checks getXML against a project folder that holds two diagrams, a declaration, a system file and
 * two files of other types.
 */
package test.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesToXMLTest {

	@TempDir
	Path project;

	@Test
	void combinesTheModelFiles() throws Exception {
		String template = "<template>\n<name>P</name>\n<label kind=\"guard\">x &lt; 2</label>\n</template>\n";
		// Written in reverse name order, so the expected output shows that the files are sorted by
		// name.
		Files.writeString(project.resolve("b.diagram"), template);
		Files.writeString(project.resolve("a.diagram"), "<template><name>A</name></template>\n");
		Files.writeString(project.resolve("g.declaration"), "int n = 1 < 2 && 3 > 2;");
		Files.writeString(project.resolve("s.system"), "system A, P;");
		Files.writeString(project.resolve("notes.txt"), "left out");
		Files.writeString(project.resolve("demo.mtl"), "A[] not deadlock");

		FilesToXML ftx = new FilesToXML(project.toString());
		// notes.txt and demo.mtl are left out, which leaves four files.
		assertEquals(4, ftx.getFileNames().size());
		// The declaration's <, > and & are escaped and a newline is added, while the diagram's
		// existing &lt; is copied unchanged.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nta>\n"
				+ "<declaration>int n = 1 &lt; 2 &amp;&amp; 3 &gt; 2;\n</declaration>\n"
				+ "<template><name>A</name></template>\n" + template
				+ "<system>system A, P;\n</system>\n</nta>", ftx.getXML());
	}
}
