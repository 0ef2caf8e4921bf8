/*
 * Deep-copies every extracted node into the base element, but only when the base has no text
 * content at all; whitespace text already counts as content and blocks the copy.
 */
package eu.quavaza.processing.merger.zbmath.mergers;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Nodes extracted from input data are imported to base entity.
 *
 */
public class CloneMissingNodeListMerger extends NodeListMergerBase {

    @Override
    public void process(Element base, NodeList extraData) {
        if ("".equals(base.getTextContent())) {
            for (int i = 0; i < extraData.getLength(); i++) {
                Node importedNode = base.getOwnerDocument().importNode(extraData.item(i), true);
                base.appendChild(importedNode);
                setMergedFrom(base);
            }
        }
    }
}
