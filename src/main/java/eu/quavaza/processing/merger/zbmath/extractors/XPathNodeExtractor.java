/*
 * Pulls a node list out of a document by evaluating one XPath expression through XPathTools. The
 * expression is fixed at construction, so each instance applies the same query to every document
 * it gets.
 */
package eu.quavaza.processing.merger.zbmath.extractors;

import eu.quavaza.processing.merger.zbmath.XPathTools;
import eu.quavaza.processing.merger.zbmath.api.Extractor;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Data extractor with xpath expression
 */
public class XPathNodeExtractor implements Extractor<Document, NodeList> {

    private String xPathExpression;

    public XPathNodeExtractor(String xPathExpression) {
        this.xPathExpression = xPathExpression;
    }

    @Override
    public NodeList extract(Document input) {
        return XPathTools.getNodeList(input, xPathExpression);
    }

    public String getxPathExpression() {
        return xPathExpression;
    }
}
