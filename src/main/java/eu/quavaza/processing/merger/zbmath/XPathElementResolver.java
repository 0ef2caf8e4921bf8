/*
 * Returns the first child element with a given tag name under the first node matched by an XPath
 * expression, creating and appending an empty one when there is none.
 */
package eu.quavaza.processing.merger.zbmath;

import eu.quavaza.processing.merger.zbmath.api.ElementResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathElementResolver implements ElementResolver {

    private String xPathExpression;
    private String tagName = "";

    public XPathElementResolver(String xPathExpression, String tagName) {
        this.xPathExpression = xPathExpression;
        this.tagName = tagName;
    }

    @Override
    public Element resolve(Document baseNlmDocument) {

        // With the expression "/", the children are those of the document node, so the document
        // element itself is found by its name.
        Node n = XPathTools.getNode(baseNlmDocument, xPathExpression);

        NodeList childs = n.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);
            if (tagName.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        Element el = baseNlmDocument.createElement(tagName);
        n.appendChild(el);
        return el;
    }
}
