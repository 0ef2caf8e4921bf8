/* Stand-in for the processing framework's SObject2IndexDocumentConverter (pl.edu.sybeto.yadda.process.bwmeta.index):
 * converts search-model objects into bwmeta-index documents. The project only subclasses it, overriding convert. */
package pl.edu.sybeto.yadda.process.bwmeta.index;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.yadda.search.model.SObject;

/**
 * Converts an SObject into an index document.
 */
public abstract class SObject2IndexDocumentConverter {

	/**
	 * Converts one object.
	 */
	public abstract IndexDocument convert(SObject sobject);
}
