/* Stand-in for the framework's response of ISearchService.search (pl.edu.sybeto.yadda.service2.search); the project
 * never names this type, the name is a placeholder. */
package pl.edu.sybeto.yadda.service2.search;

/**
 * The response of {@link ISearchService#search(SearchIndexRequest)}.
 */
public class SearchIndexResponse {

	private final Object result;

	public SearchIndexResponse(Object result) {
		this.result = result;
	}

	/**
	 * Returns the search results.
	 */
	public Object getResult() {
		return result;
	}
}
