/* Stand-in for the framework's SearchIndexRequest (pl.edu.sybeto.yadda.service2.search): index name, query and
 * results format of one search. */
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.yadda.service.search.query.SearchQuery;
import pl.edu.sybeto.yadda.service.search.searching.ResultsFormat;

/**
 * One search: index name, query and the fields to return.
 */
public class SearchIndexRequest {

	private String indexName;

	private SearchQuery query;

	private ResultsFormat resultsFormat;

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public SearchQuery getQuery() {
		return query;
	}

	public void setQuery(SearchQuery query) {
		this.query = query;
	}

	public ResultsFormat getResultsFormat() {
		return resultsFormat;
	}

	public void setResultsFormat(ResultsFormat resultsFormat) {
		this.resultsFormat = resultsFormat;
	}
}
