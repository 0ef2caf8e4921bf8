/*
 * Returns the first element matched by a result expression only when a second, condition
 * expression matches nothing in the document, and null otherwise; it never creates elements.
 */
package eu.quavaza.processing.merger.zbmath;

import eu.quavaza.processing.merger.zbmath.api.ElementResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XPathConditionBasedResolver implements ElementResolver {

    private String xPathExpression;
    private String xPathExistanceCondition;

    public XPathConditionBasedResolver(String xPathResultExpression, String xPathExistanceCondition) {
        this.xPathExpression = xPathResultExpression;
        this.xPathExistanceCondition = xPathExistanceCondition;
    }
    @Override
    public Element resolve(Document baseNlmDocument) {
        Node n = XPathTools.getNode(baseNlmDocument, xPathExistanceCondition);
        if (n == null) {
            // When the result expression matches nothing, null is returned here too.
            return (Element) XPathTools.getNode(baseNlmDocument, xPathExpression);
        }
        return null;
    }
}
