/* Stand-in for the processing framework's SObject2IndexDocumentConverter (pl.edu.sybeto.yadda.process.bwmeta.index):
 * converts search-model objects into bwmeta-index documents. */
package pl.edu.sybeto.yadda.process.bwmeta.index;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.search.model.SObject;

/**
 * Converts an SObject into an index document.
 */
public class SObject2IndexDocumentConverter {

	/**
	 * Converts one element: its ext id becomes the document id, its default name the "title" field.
	 */
	public IndexDocument convert(SObject sobject) {
		SElement element = (SElement) sobject;
		IndexDocumentImpl doc = new IndexDocumentImpl();
		doc.setId(element.getExtId());
		if (element.getDefaultName() != null) {
			doc.addField("title", element.getDefaultName());
		}
		return doc;
	}
}
