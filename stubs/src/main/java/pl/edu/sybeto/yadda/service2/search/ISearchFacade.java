/* Stand-in for the framework's ISearchFacade (pl.edu.sybeto.yadda.service2.search): service interface of the search
 * index (query/facet model of pl.edu.sybeto.ceon.search.model), handed in by the host. */
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

/**
 * Runs queries, with facets, on a named search index.
 */
public interface ISearchFacade {

	/**
	 * Runs the query on the named index; returns the hit count and the facet counts asked for.
	 */
	SearchResults search(String indexName, SearchQuery query, ResultsFormat format);
}
