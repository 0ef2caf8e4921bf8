/* Stand-in for the framework's Sortable (pl.edu.sybeto.synat.api.services.common): a value with its sort key. */
package pl.edu.sybeto.synat.api.services.common;

/**
 * A displayed value and the key it sorts by.
 */
public class Sortable {

	private final String value;

	private final String sortKey;

	public Sortable(String value, String sortKey) {
		this.value = value;
		this.sortKey = sortKey;
	}

	public String getValue() {
		return value;
	}

	public String getSortKey() {
		return sortKey;
	}
}
