/* Stand-in for the framework's IndexDocument (pl.edu.sybeto.ceon.search.model.indexing): a document to be put into a
 * search index. */
package pl.edu.sybeto.ceon.search.model.indexing;

import java.util.List;

/**
 * A search-index document: an id and multi-valued named fields.
 */
public interface IndexDocument {

	String getId();

	/**
	 * Returns the values of the named field in the order added; empty when absent.
	 */
	List<String> getFieldValues(String name);
}
