/* Stand-in for the framework's FieldCriterion (pl.edu.sybeto.ceon.search.model.query.criteria): "field has value". */
package pl.edu.sybeto.ceon.search.model.query.criteria;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * Requires a field to have a value.
 */
public class FieldCriterion extends SearchCriterion {

	private final String field;

	private final String value;

	public FieldCriterion(String field, String value) {
		this.field = field;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}
}
