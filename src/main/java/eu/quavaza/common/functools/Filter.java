package eu.quavaza.common.functools;

/**
 * Condition on a value.
 */
public interface Filter<T> {

	/**
	 * Returns true to keep the value, as filterSet reads it.
	 */
	boolean check(T value);
}
