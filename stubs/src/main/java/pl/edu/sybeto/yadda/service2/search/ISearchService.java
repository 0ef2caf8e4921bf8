/* Stand-in for the framework's ISearchService (pl.edu.sybeto.yadda.service2.search): service interface of the search
 * index (query model of pl.edu.sybeto.yadda.service.search), handed in by the host. */
package pl.edu.sybeto.yadda.service2.search;

/**
 * Runs search requests on a named index.
 */
public interface ISearchService {

	/**
	 * Runs the request; the response's result is a
	 * {@link pl.edu.sybeto.yadda.service.search.searching.SearchResults}.
	 */
	SearchIndexResponse search(SearchIndexRequest request);
}
