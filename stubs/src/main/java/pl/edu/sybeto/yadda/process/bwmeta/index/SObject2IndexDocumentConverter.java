/* Stand-in for the processing framework's SObject2IndexDocumentConverter (pl.edu.sybeto.yadda.process.bwmeta.index):
 * converts search-model objects into bwmeta-index documents. */
package pl.edu.sybeto.yadda.process.bwmeta.index;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.yadda.search.model.SObject;

/**
 * Converts an SObject into an index document.
 */
public class SObject2IndexDocumentConverter {

	/**
	 * Converts one object.
	 */
	public IndexDocument convert(SObject sobject) {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
