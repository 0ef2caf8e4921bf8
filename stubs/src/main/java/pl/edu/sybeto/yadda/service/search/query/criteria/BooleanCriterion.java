/* Stand-in for the framework's BooleanCriterion (pl.edu.sybeto.yadda.service.search.query.criteria): a group of
 * criteria joined by an operator. */
package pl.edu.sybeto.yadda.service.search.query.criteria;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.service.search.query.SearchCriterion;
import pl.edu.sybeto.yadda.service.search.query.SearchOperator;

/**
 * A group of criteria joined by the group's operator; a child's own operator, if set, overrides it
 * for that child.
 */
public class BooleanCriterion extends SearchCriterion {

	private SearchOperator operator;

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

	public void setOperator(SearchOperator operator) {
		this.operator = operator;
	}

	public SearchOperator getOperator() {
		return operator;
	}

	public void addCriterion(SearchCriterion criterion) {
		criteria.add(criterion);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}
}
