package eu.quavaza.processing.merger.zbmath.mergers;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * If node exists and has no attribute is filled with this from extracted data
 */
public class AttributeToAttributeNodeListMerger extends NodeListMergerBase {

    String attributeName;

    public AttributeToAttributeNodeListMerger(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * Acts only when exactly one node was extracted, so an absent or ambiguous source leaves base
     * unchanged.
     */
    @Override
    public void process(Element base, NodeList extraData) {
        // An empty attribute counts as missing, so an existing non-empty value is never
        // overwritten.
        if (extraData.getLength() == 1 && "".equals(base.getAttribute(attributeName))) {
            // The extracted node must be an Element; any other node type fails this cast.
            base.setAttribute(attributeName, ((Element) extraData.item(0)).getAttribute(attributeName));
        }
    }
}
