/*
 * Checks parse on text shaped like a saved property file, and checks getContent on a path that
 * does not exist.
 */
package test.view;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class QueryFileParserTest {

	QueryFileParser parser = new QueryFileParser();

	@Test
	void parsesWhatSavePropertiesWrites() {
		// The middle entry has a blank comment line and a blank query line; the comment line is
		// kept as a single space, and the blank query also becomes a single space.
		List<QueryFile> list = parser.parse("//This property file saved for CTAV \n\n"
				+ "/*\nline one\nline two\n*/\nA[] not deadlock\n\n"
				+ "/*\n \n*/\n \n\n"
				+ "// a note\nE<> P.done\n");

		assertEquals(3, list.size());
		assertEquals("A[] not deadlock", list.get(0).getQuery());
		assertEquals("line one\nline two", list.get(0).getComment());
		assertEquals(" ", list.get(1).getQuery());
		assertEquals(" ", list.get(1).getComment());
		assertEquals("E<> P.done", list.get(2).getQuery());
		assertEquals("", list.get(2).getComment());
	}

	@Test
	void missingFileHasNoContent() {
		assertEquals("", parser.getContent("no/such/file.mtl"));
		assertTrue(parser.parse("").isEmpty());
	}
}
