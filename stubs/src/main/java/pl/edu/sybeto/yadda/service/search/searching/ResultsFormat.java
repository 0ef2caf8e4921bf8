/* Stand-in for the framework's ResultsFormat (pl.edu.sybeto.yadda.service.search.searching): the fields to return. */
package pl.edu.sybeto.yadda.service.search.searching;

/**
 * The fields to be returned with each result.
 */
public class ResultsFormat {

	private final FieldRequest[] fields;

	public ResultsFormat(FieldRequest... fields) {
		this.fields = fields;
	}

	public FieldRequest[] getFields() {
		return fields;
	}
}
