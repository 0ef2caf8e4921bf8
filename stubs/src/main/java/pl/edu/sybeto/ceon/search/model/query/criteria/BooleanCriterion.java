/* Stand-in for the framework's BooleanCriterion (pl.edu.sybeto.ceon.search.model.query.criteria): a group of criteria
 * of which one must hold. */
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;

/**
 * A group of criteria joined by OR, the only operator the project uses; the operator given is not kept.
 */
public class BooleanCriterion extends SearchCriterion {

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

	public void addCriterion(SearchCriterion criterion, SearchOperator operator) {
		criteria.add(criterion);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}
}
