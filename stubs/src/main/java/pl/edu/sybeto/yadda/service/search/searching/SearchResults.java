/* Stand-in for the framework's SearchResults (pl.edu.sybeto.yadda.service.search.searching): the hits of a search. */
package pl.edu.sybeto.yadda.service.search.searching;

import java.util.ArrayList;
import java.util.List;

/**
 * The hits of a search, in a mutable list.
 */
public class SearchResults {

	private final List<SearchResult> results = new ArrayList<SearchResult>();

	public List<SearchResult> getResults() {
		return results;
	}
}
