/* Stand-in for the processing framework's ISourceIterator (pl.edu.sybeto.yadda.process.iterator): the source of items
 * for a run. */
package pl.edu.sybeto.yadda.process.iterator;

import java.util.Iterator;

/**
 * Iterates over the items of a run.
 */
public interface ISourceIterator<T> extends Iterator<T> {

	/**
	 * Returns the estimated number of items; may be unsupported.
	 */
	int getEstimatedSize() throws UnsupportedOperationException;

	/**
	 * Releases resources.
	 */
	void clean();
}
