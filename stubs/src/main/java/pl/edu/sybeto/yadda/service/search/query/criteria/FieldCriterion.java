/* Stand-in for the framework's FieldCriterion (pl.edu.sybeto.yadda.service.search.query.criteria): "field has value",
 * optionally with its own operator. */
package pl.edu.sybeto.yadda.service.search.query.criteria;

import pl.edu.sybeto.yadda.service.search.query.SearchCriterion;
import pl.edu.sybeto.yadda.service.search.query.SearchOperator;

/**
 * Requires a field to have a value. The operator is null unless given.
 */
public class FieldCriterion extends SearchCriterion {

	private final String field;

	private final String value;

	private final SearchOperator operator;

	public FieldCriterion(String field, String value) {
		this(field, value, null);
	}

	public FieldCriterion(String field, String value, SearchOperator operator) {
		this.field = field;
		this.value = value;
		this.operator = operator;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	public SearchOperator getOperator() {
		return operator;
	}
}
