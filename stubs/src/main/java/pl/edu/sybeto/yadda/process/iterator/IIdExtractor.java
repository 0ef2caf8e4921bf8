/* Stand-in for the processing framework's IIdExtractor (pl.edu.sybeto.yadda.process.iterator): gives the id of a source
 * item. */
package pl.edu.sybeto.yadda.process.iterator;

/**
 * Extracts the id of an item.
 */
public interface IIdExtractor<T> {

	/**
	 * Returns the id of the item.
	 */
	String getId(T item);
}
