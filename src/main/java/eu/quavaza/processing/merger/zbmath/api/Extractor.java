package eu.quavaza.processing.merger.zbmath.api;

/**
 * interface extractor
 */
public interface Extractor<I,O> {
	/**
	 * Derives output from a single input, such as a node list from a document.
	 */
	O extract(I doc);
}
