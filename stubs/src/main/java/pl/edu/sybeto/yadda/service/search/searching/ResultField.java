/* Stand-in for the framework's ResultField (pl.edu.sybeto.yadda.service.search.searching): one returned field of a
 * result. */
package pl.edu.sybeto.yadda.service.search.searching;

/**
 * One returned field of a result with its values.
 */
public class ResultField {

	private final String name;

	private final String[] values;

	public ResultField(String name, String... values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public String[] getValues() {
		return values;
	}
}
