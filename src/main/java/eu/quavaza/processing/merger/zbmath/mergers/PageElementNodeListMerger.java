package eu.quavaza.processing.merger.zbmath.mergers;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * If node exists and has no content is filled with data from extracted data.
 * Takes the first or the last page of a page range.
 *
 */
public class PageElementNodeListMerger extends NodeListMergerBase {

    boolean firstPage;

    public PageElementNodeListMerger(boolean firstPage) {
        this.firstPage = firstPage;
    }

    @Override
    public void process(Element base, NodeList extraData) {
        if (extraData.getLength() == 1 && (base.getTextContent() == null || "".equals(base.getTextContent()))) {
            String extraDataContent = extraData.item(0).getTextContent();
            base.setTextContent(getTextContent(extraDataContent));
            setMergedFrom(base);
        }
    }

    protected String getTextContent(String extraDataContent) {

        // Values without a dash, such as "7", are used whole for either page.
        if (StringUtils.contains(extraDataContent, "-")) {
            // For "12-20" the first token gives "12" and the last "20". Empty ends are kept, so
            // "12-" gives "12" and "", and "12--20" still gives "12" and "20".
            String[] pages = StringUtils.splitPreserveAllTokens(extraDataContent, "-");
            return pages[firstPage ? 0 : pages.length - 1];
        }
        return extraDataContent;

    }

}
