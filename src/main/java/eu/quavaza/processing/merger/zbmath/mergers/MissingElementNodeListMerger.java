package eu.quavaza.processing.merger.zbmath.mergers;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * If node exists and has no content is filled with this from extracted data
 */
public class MissingElementNodeListMerger extends NodeListMergerBase {

    @Override
    public void process(Element base, NodeList extraData) {
        // Fills base only if it is empty and exactly one source node exists.
        if (extraData.getLength() == 1 && (base.getTextContent() == null || "".equals(base.getTextContent()))) {
            base.setTextContent(extraData.item(0).getTextContent());
            setMergedFrom(base);
        }
    }
}
