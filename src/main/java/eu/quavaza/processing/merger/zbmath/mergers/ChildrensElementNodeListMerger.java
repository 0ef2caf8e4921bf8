/*
 * Adds extracted nodes to a base element as new tagName children, skipping any whose text already
 * appears in a direct tagName child. Each new child is rebuilt by wrapping the extracted text in
 * tagName, parsing it and importing it into the base's document. If parsing fails, a plain text
 * element is made instead. Attributes of the extracted node can be copied over, and the
 * merged-from mark is set last.
 */
package eu.quavaza.processing.merger.zbmath.mergers;

import eu.quavaza.common.XmlUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * process node list where elements can contains differents data
 */
public class ChildrensElementNodeListMerger extends NodeListMergerBase {
    protected final Logger log = LoggerFactory.getLogger(getClass());

    private final String tagName;
    /**
     * When true, process copies every attribute of the extracted node onto the new element.
     */
    private boolean copyAttributes = false;

    public ChildrensElementNodeListMerger(String tagName, boolean copyAttributes) {
        this.tagName = tagName;
        this.copyAttributes = copyAttributes;
    }

    public ChildrensElementNodeListMerger(String tagName) {
        this(tagName, false);
    }

    /**
     * Appends each extracted node whose text is not already the text of a direct tagName child of base.
     */
    @Override
    public void process(Element base, NodeList extraData) {
        // The set is built once before the loop, so repeated texts inside extraData are not
        // checked against each other: with a base child "a" and extracted "a", "b", "b", two "b"
        // children are appended.
        Set<String> childrenContents = getChildrenContents(base);

        for (int i = 0; i < extraData.getLength(); i++) {
            String newContent = extraData.item(i).getTextContent();
            if (!childrenContents.contains(newContent)) {
                Element e = createNode(base, newContent);
                if (copyAttributes) {
                    copyAttributes(e, extraData.item(i));
                }
                // Runs after the attribute copy so a non-empty merged-from value replaces any
                // merged-from attribute copied from the extracted node.
                setMergedFrom(e);
                base.appendChild(e);
            }
        }
    }

    protected Element createNode(Element base, String newContent) {
        try {
            String dummyDoc = "<" + tagName + ">" + newContent + "</" + tagName + ">";

            // Parsing turns markup-looking text into real child nodes; text that does not parse,
            // such as one holding a bare ampersand or angle bracket, goes to the catch branch.
            Element node = XmlUtils.namespaceAwareDocumentBuilderFactory().newDocumentBuilder().parse(new ByteArrayInputStream(dummyDoc.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            // importNode is needed because a node parsed into a separate document cannot be
            // appended to base's document directly.
            return (Element) base.getOwnerDocument().importNode(node, true);

        } catch (Exception r) {
            log.warn("cannot create element", r);
            // On a parse failure the text is kept as plain text.
            Element e = base.getOwnerDocument().createElement(tagName);
            e.setTextContent(newContent);
            return e;
        }
    }

    protected void copyAttributes(Element e, Node n) {
        NamedNodeMap attributes = n.getAttributes();
        if (attributes == null) {
            return;
        }
        for (int j = 0; j < attributes.getLength(); j++) {
            Node attr = attributes.item(j);
            e.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }
    }


    /**
     * Only children named tagName count, so another element with the same text does not hide a new one.
     */
    protected Set<String> getChildrenContents(Element base) {
        Set<String> result = new HashSet<>();
        NodeList childrens = base.getChildNodes();

        for (int i = 0; i < childrens.getLength(); i++) {
            Node n = childrens.item(i);
            if (tagName.equals(n.getNodeName())) {
                result.add(n.getTextContent());
            }
        }

        return result;
    }
}
