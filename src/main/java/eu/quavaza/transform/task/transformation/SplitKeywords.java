package eu.quavaza.transform.task.transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Splits keyword elements holding several keywords into one element per keyword.
 */
public class SplitKeywords {

	/**
	 * Splits every kwd holding only text at ";" or, if it has none, at ",". Each part becomes a kwd with the
	 * attributes of the original, in place of it; empty parts are dropped. Keywords with markup are kept as they are.
	 * 
	 * @return a list whose first element is the rewritten document
	 */
	public List<Object> go(Document nlm) throws Exception {
		// The NodeList is live; collecting first keeps it stable while kwds are removed.
		NodeList kwds = nlm.getElementsByTagNameNS("*", "kwd");
		List<Element> toSplit = new ArrayList<Element>();
		for (int i = 0; i < kwds.getLength(); i++) {
			Element kwd = (Element) kwds.item(i);
			if (kwd.getElementsByTagNameNS("*", "*").getLength() == 0) {
				toSplit.add(kwd);
			}
		}
		for (Element kwd : toSplit) {
			String text = kwd.getTextContent();
			// ";" wins over ",": "a, b; c" gives "a, b" and "c". StringUtils.split merges adjacent
			// separators, so ";;" yields no empty token.
			String[] parts = StringUtils.split(text, text.contains(";") ? ";" : ",");
			// One part means nothing to split; the kwd is kept untouched, untrimmed.
			if (parts.length <= 1) {
				continue;
			}
			Node parent = kwd.getParentNode();
			for (String part : parts) {
				if (StringUtils.isNotBlank(part)) {
					// A shallow clone carries the attributes and namespace but no children.
					Node single = kwd.cloneNode(false);
					single.setTextContent(part.trim());
					parent.insertBefore(single, kwd);
				}
			}
			parent.removeChild(kwd);
		}
		List<Object> result = new ArrayList<Object>();
		result.add(nlm);
		return result;
	}
}
