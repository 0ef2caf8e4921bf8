/*
 * Evaluates XPath expressions against DOM documents through one shared XPath instance, returning
 * either the whole node set or just its first node.
 */
package eu.quavaza.processing.merger.zbmath;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathTools {

    private static XPath xpath = XPathFactory.newInstance().newXPath();

    public static NodeList getNodeList(Document document, String xPathExpression) {

        try {
            // The expression is compiled on every call. A syntax or evaluation error is rethrown
            // unchecked, so callers need no try block.
            XPathExpression expression = xpath.compile(xPathExpression);
            return (NodeList) expression.evaluate(document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }

    public static Node getNode(Document document, String xPathExpression) {

        NodeList list = getNodeList(document, xPathExpression);
        // An expression that matches nothing yields null rather than an exception.
        if (list.getLength() > 0) {
            return list.item(0);
        } else {
            return null;
        }
    }

}
