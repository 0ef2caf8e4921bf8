package eu.quavaza.processing.merger.zbmath.mergers;

import eu.quavaza.processing.merger.zbmath.XPathTools;
import eu.quavaza.processing.merger.zbmath.api.Merger;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Removes from the base document the ext-links matched by an XPath whose (trimmed) value repeats
 * that of an earlier match; the first of each value is kept. The extra document is not read.
 */
public class RemoveDoubleExtLinksMerger implements Merger<Document, Document> {

	private static final Logger log = LoggerFactory.getLogger(RemoveDoubleExtLinksMerger.class);

	private final String xPathExpression;

	public RemoveDoubleExtLinksMerger(String xPathExpression) {
		this.xPathExpression = xPathExpression;
	}

	@Override
	public void process(Document base, Document extraData) {
		NodeList links = XPathTools.getNodeList(base, xPathExpression);
		Set<String> values = new HashSet<String>();
		for (int i = 0; i < links.getLength(); i++) {
			Node link = links.item(i);
			// Set.add returns false for a value seen before. Values are trimmed, so "x" and " x "
			// repeat, but the comparison is case-sensitive.
			if (!values.add(StringUtils.trim(link.getTextContent()))) {
				log.debug("Removing double ext-link {}", link.getTextContent());
				link.getParentNode().removeChild(link);
			}
		}
	}
}
