/*
 * Overwrites the named attribute of the base with the lower-cased text of the extracted node, but
 * only when exactly one node was extracted; zero or several leave the base untouched.
 */
package eu.quavaza.processing.merger.zbmath.mergers;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * If node exists attribute is replaced with value from extracted data
 */
public class ReplaceAttributeNodeListMerger extends NodeListMergerBase {

    String attributeName;

    public ReplaceAttributeNodeListMerger(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    public void process(Element base, NodeList extraData) {
        if (extraData.getLength() == 1) {
            base.setAttribute(attributeName, StringUtils.lowerCase(extraData.item(0).getTextContent()));
        }
    }
}
