package eu.quavaza.common.functools;

/**
 * Function from A to B.
 */
public interface MapFunction<A, B> {

	/**
	 * FuncTools calls this once per element, in iteration order.
	 */
	B apply(A value);
}
