/* Stand-in for the framework's SearchQuery (pl.edu.sybeto.yadda.service.search.query): a query as data; its criteria
 * must all hold. */
package pl.edu.sybeto.yadda.service.search.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A search query: criteria that must all hold.
 */
public class SearchQuery {

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

	public void addCriterion(SearchCriterion criterion) {
		criteria.add(criterion);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}
}
