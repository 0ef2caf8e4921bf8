/* Stand-in for the framework's SObject (pl.edu.sybeto.yadda.search.model): base of the flattened search-index records
 * built from bwmeta objects. */
package pl.edu.sybeto.yadda.search.model;

/**
 * A flattened search-index record; {@link #getType()} tells its kind.
 */
public abstract class SObject {

	/**
	 * Kinds of search-index records.
	 */
	public enum Type {
		ELEMENT
	}

	/**
	 * Returns the kind of this record.
	 */
	public abstract Type getType();
}
