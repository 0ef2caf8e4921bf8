/*
 * Deep-copies extracted nodes into a base element, skipping any whose compared attribute value
 * already sits on a same-named child of the base. The compared attribute defaults to xml:lang;
 * with forceAdd every node is appended without checks.
 */
package eu.quavaza.processing.merger.zbmath.mergers;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Nodes extracted are import to base entity if not exists there with the same lang attribute
 *
 */
public class DeepCloneNodeListMerger extends NodeListMergerBase {

    private boolean forceAdd = false;
    /**
     * A node lacking this attribute, or a non-element node, compares as the empty string, so two
     * such nodes of one name count as duplicates.
     */
    private String attributeToCompare = "xml:lang";

    public DeepCloneNodeListMerger() {
    }

    public DeepCloneNodeListMerger(String attributeToCompare) {
        this.attributeToCompare = attributeToCompare;
    }

    public DeepCloneNodeListMerger(boolean forceAdd) {
        this.forceAdd = forceAdd;
    }

    @Override
    public void process(Element base, NodeList extraData) {
        // A null base makes the call do nothing.
        if (base != null) {
            processInternal(base, extraData);
        }
    }

    protected void processInternal(Element base, NodeList extraData) {

        for (int i = 0; i < extraData.getLength(); i++) {

            if (forceAdd) {
                Node importedNode = base.getOwnerDocument().importNode(extraData.item(i), true);
                base.appendChild(importedNode);
            } else {
                // The set is rebuilt for each extracted node and so includes nodes appended
                // earlier in this loop: with no "en" child in base and two extracted nodes of one
                // name with xml:lang "en", only the first is appended.
                Set<String> compareSet = getCompareSet(base, extraData.item(i).getNodeName());
                String newContent = getPropertyToComparision(extraData.item(i));
                if (!compareSet.contains(newContent)) {
                    Node importedNode = base.getOwnerDocument().importNode(extraData.item(i), true);
                    base.appendChild(importedNode);
                }
            }
        }
        // The base is marked even when nothing was appended or extraData is empty.
        setMergedFrom(base);
    }

    /**
     * Compared are only the base's children of the extracted node's name.
     */
    protected Set<String> getCompareSet(Element base, String nodeName) {
        Set<String> result = new HashSet<>();
        NodeList childrens = base.getChildNodes();

        for (int i = 0; i < childrens.getLength(); i++) {
            Node n = childrens.item(i);
            if (n.getNodeName().equals(nodeName)) {
                result.add(getPropertyToComparision(n));
            }
        }

        return result;
    }

    protected String getPropertyToComparision(Node n) {
        if (n.getAttributes() != null && n.getAttributes().getNamedItem(attributeToCompare) != null)
            return n.getAttributes().getNamedItem(attributeToCompare).getNodeValue();
        return "";
    }

    public void setForceAdd(boolean forceAdd) {
        this.forceAdd = forceAdd;
    }
}
