package eu.quavaza.service.deduplication;

import java.util.SortedSet;

/**
 * Finds candidate items similar to a query. Handed in by the host.
 */
public interface SimilarItemProvider<Q, R> {

	/**
	 * @return candidates in a set that carries its own ordering
	 */
	SortedSet<R> find(Q query);
}
