/* Stand-in for the framework's FieldRequest (pl.edu.sybeto.yadda.service.search.searching): a field asked for in the
 * results. */
package pl.edu.sybeto.yadda.service.search.searching;

/**
 * Names one field to be returned with each result.
 */
public class FieldRequest {

	private final String fieldName;

	public FieldRequest(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}
}
