/*
 * Finds the element in a document that merged data should go into.
 */
package eu.quavaza.processing.merger.zbmath.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ElementResolver {
	Element resolve(Document doc);
}
