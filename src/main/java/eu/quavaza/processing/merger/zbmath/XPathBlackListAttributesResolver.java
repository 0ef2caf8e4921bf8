/*
 * Looks under the first node matched by an XPath expression for the first child element with a
 * given tag name that carries none of a set of blacklisted attribute names. When no child
 * qualifies, it creates and appends a new such element. Attributes registered through
 * addNewlyCreatedAttributes are set only on elements this resolver creates, never on ones it
 * finds.
 */
package eu.quavaza.processing.merger.zbmath;

import eu.quavaza.processing.merger.zbmath.api.ElementResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathBlackListAttributesResolver implements ElementResolver {
    private String xPathExpression;
    private String tagName = "";
    private Set<String> blacklistAttribute;
    private Map<String, String> newlyCreatedAttributes = new HashMap<>();

    public XPathBlackListAttributesResolver(String xPathExpression, String tagName, Set<String> blacklistAttribute) {
        this.xPathExpression = xPathExpression;
        this.tagName = tagName;
        this.blacklistAttribute = blacklistAttribute;
    }

    public void addNewlyCreatedAttributes(String key, String value) {
        newlyCreatedAttributes.put(key, value);
    }

    @Override
    public Element resolve(Document baseNlmDocument) {
        Node foundNode = XPathTools.getNode(baseNlmDocument, xPathExpression);
        NodeList childs = foundNode.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);
            if (tagMatch(child) && !hasBlacklistedAttribute(child)) {
                return (Element) child;
            }
        }
        return createElement(foundNode);
    }

    protected boolean tagMatch(Node node) {
        return tagName.equals(node.getNodeName());
    }

    /**
     * Nodes without an attribute map, such as text and comment nodes, count as blacklisted, so
     * they are never returned. An element is rejected by attribute name alone, whatever the value.
     */
    protected boolean hasBlacklistedAttribute(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            return true;
        } else {
            for (int i=0; i < attributes.getLength(); i++) {
                if (blacklistAttribute.contains(attributes.item(i).getNodeName()))
                    return true;
            }
            return false;
        }
    }

    protected Element createElement(Node baseNode) {
        // The new element is appended as the last child, so the next resolve call on the same
        // document finds it, provided none of the added attribute names is blacklisted.
        Element el = baseNode.getOwnerDocument().createElement(tagName);
        baseNode.appendChild(el);

        for (Map.Entry<String, String> entry : newlyCreatedAttributes.entrySet()) {
            el.setAttribute(entry.getKey(), entry.getValue());
        }
        return el;
    }
}
