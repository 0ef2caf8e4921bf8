/* Stand-in for the framework's BooleanCriterion (pl.edu.sybeto.ceon.search.model.query.criteria): a group of criteria,
 * each with the operator it joins by. */
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;

/**
 * A group of criteria; the i-th operator tells how the i-th criterion joins the group.
 */
public class BooleanCriterion extends SearchCriterion {

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

	private final List<SearchOperator> operators = new ArrayList<SearchOperator>();

	public void addCriterion(SearchCriterion criterion, SearchOperator operator) {
		criteria.add(criterion);
		operators.add(operator);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}

	public List<SearchOperator> getOperators() {
		return operators;
	}
}
