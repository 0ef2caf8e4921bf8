/* Stand-in for the framework's SearchResult (pl.edu.sybeto.yadda.service.search.searching): one hit. */
package pl.edu.sybeto.yadda.service.search.searching;

/**
 * One hit: the document id and the requested fields.
 */
public class SearchResult {

	private final String docId;

	private final ResultField[] fields;

	public SearchResult(String docId, ResultField... fields) {
		this.docId = docId;
		this.fields = fields;
	}

	public String getDocId() {
		return docId;
	}

	public ResultField[] getFields() {
		return fields;
	}
}
