package eu.quavaza.service.deduplication;

/**
 * Measures how similar two items are. Handed in by the host.
 */
public interface SimilarityService<T> {

	/**
	 * @return similarity of the two items, from 0 (different) to 1 (same)
	 */
	Double measureSimilarity(T a, T b);
}
