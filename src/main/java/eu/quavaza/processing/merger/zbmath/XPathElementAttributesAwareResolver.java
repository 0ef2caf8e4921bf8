/*
 * Looks under the first node matched by an XPath expression for the first child element with a
 * given tag name whose attributes include every required name and value pair. When none matches,
 * it creates and appends one. The created element gets the required attributes, so a later call
 * finds it. It also gets the extra attributes from addNewlyCreatedAttributes, which play no part
 * in matching.
 */
package eu.quavaza.processing.merger.zbmath;

import eu.quavaza.processing.merger.zbmath.api.ElementResolver;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathElementAttributesAwareResolver implements ElementResolver {

    private String xPathExpression;
    private String tagName = "";
    private Map<String, String> tagAttributes = new HashMap<>();
    private Map<String, String> newlyCreatedAttributes = new HashMap<>();

    public XPathElementAttributesAwareResolver(String xPathExpression, String tagName) {
        this.xPathExpression = xPathExpression;
        this.tagName = tagName;
    }

    /**
     * Adds a required attribute, used both to match existing children and on created elements; a
     * later put with the same key replaces the earlier value.
     */
    public void addTagAttribute(String key, String value) {
        tagAttributes.put(key, value);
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
            if (tagAndAttributesMatch(child)) {
                return (Element) child;
            }
        }
        return createElement(baseNlmDocument, foundNode);
    }

    protected boolean tagAndAttributesMatch(Node node) {
        return tagName.equals(node.getNodeName()) && checkAttributes(node);
    }

    protected Element createElement(Document baseNlmDocument, Node baseNode) {
        Element el = baseNlmDocument.createElement(tagName);

        for (Map.Entry<String, String> entry : tagAttributes.entrySet()) {
            el.setAttribute(entry.getKey(), entry.getValue());
        }

        // These are set after the required ones, so an extra attribute with the same name
        // overwrites the required value on the new element.
        for (Map.Entry<String, String> entry : newlyCreatedAttributes.entrySet()) {
            el.setAttribute(entry.getKey(), entry.getValue());
        }

        baseNode.appendChild(el);
        return el;
    }

    private boolean checkAttributes(Node item) {
        if (item instanceof Element) {
            Element el = (Element)item;
            for (Map.Entry<String, String> entry : tagAttributes.entrySet()) {
                // getAttribute returns an empty string for an absent attribute, so a required
                // empty value also matches an element lacking that attribute. With no required
                // attributes, any element with the tag name matches.
                if (!entry.getValue().equals(el.getAttribute(entry.getKey())))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
