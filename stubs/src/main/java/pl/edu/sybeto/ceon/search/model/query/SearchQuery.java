/* Stand-in for the framework's SearchQuery (pl.edu.sybeto.ceon.search.model.query): a query as data; its criteria
 * must all hold. */
package pl.edu.sybeto.ceon.search.model.query;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.facet.Facet;

/**
 * A search query: criteria that must all hold, and the facets to count.
 */
public class SearchQuery {

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

	private Facet facet;

	public void addCriterion(SearchCriterion criterion) {
		criteria.add(criterion);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}

	public Facet getFacet() {
		return facet;
	}

	public void setFacet(Facet facet) {
		this.facet = facet;
	}
}
