/*
 * Combines extra data of type V into a base value of type T.
 */
package eu.quavaza.processing.merger.zbmath.api;

/**
 * Interface merger
 */
public interface Merger<T, V> {

	void process(T base, V extraData);
}
