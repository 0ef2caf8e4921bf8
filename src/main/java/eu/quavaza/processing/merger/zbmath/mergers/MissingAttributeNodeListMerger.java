package eu.quavaza.processing.merger.zbmath.mergers;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * If node exists and has no attribute is filled with this from extracted data
 */
public class MissingAttributeNodeListMerger extends NodeListMergerBase {

    String attributeName;

    public MissingAttributeNodeListMerger(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    public void process(Element base, NodeList extraData) {
        // Same guard as AttributeToAttributeNodeListMerger, but the value is the lower-cased text
        // of the node.
        if (extraData.getLength() == 1 && "".equals(base.getAttribute(attributeName))) {
            base.setAttribute(attributeName, StringUtils.lowerCase(extraData.item(0).getTextContent()));
        }
    }
}
