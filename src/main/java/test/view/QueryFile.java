/*
 * Holds one property's query and comment as a mutable pair; the no-argument constructor starts
 * both as empty strings, and the setters replace them in place.
 */
package test.view;

/**
 * One property: a query and its comment.
 */
public class QueryFile {

	private String query;
	private String comment;

	public QueryFile() {
		this("", "");
	}

	public QueryFile(String query, String comment) {
		this.query = query;
		this.comment = comment;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getQuery() {
		return query;
	}

	public String getComment() {
		return comment;
	}
}
