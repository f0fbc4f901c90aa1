/*
 * Turns the text of a property file into QueryFile entries. getContent supplies the text, and
 * parse walks it line by line with a small state machine.
 */
package test.view;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a property file (<project>.mtl) in the form that Save Properties writes:
 * <pre>
 * //header line
 *
 * /*
 * comment
 * *&#47;
 * query
 * </pre>
 */
public class QueryFileParser {

	/**
	 * Returns the file's text, or "" when there is no such file.
	 */
	public String getContent(String fileName) {
		try {
			return new String(Files.readAllBytes(Paths.get(fileName)));
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Returns the properties of the text in order. Lines starting with // and blank lines between
	 * entries are skipped; a /* ... *&#47; block is the comment of the query on the next line, an
	 * empty query line giving a single space; a query with no comment before it gets "".
	 */
	public List<QueryFile> parse(String content) {
		List<QueryFile> list = new ArrayList<QueryFile>();
		List<String> comment = null;
		boolean queryNext = false;
		for (String line : content.split("\r?\n")) {
			if (queryNext) {
				list.add(new QueryFile(line.trim().isEmpty() ? " " : line, String.join("\n", comment)));
				comment = null;
				queryNext = false;
			} else if (comment != null) {
				if (line.trim().equals("*/"))
					queryNext = true;
				else
					comment.add(line);
			} else if (line.trim().equals("/*")) {
				comment = new ArrayList<String>();
			} else if (!line.startsWith("//") && !line.trim().isEmpty()) {
				list.add(new QueryFile(line, ""));
			}
		}
		return list;
	}
}
