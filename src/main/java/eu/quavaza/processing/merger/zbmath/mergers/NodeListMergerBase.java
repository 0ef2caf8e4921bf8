/*
 * Shared base for element mergers that holds a merged-from label; setMergedFrom(Element) writes it
 * as the merged-from attribute only when the label is non-null and non-empty.
 */
package eu.quavaza.processing.merger.zbmath.mergers;

import eu.quavaza.processing.merger.zbmath.api.Merger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class NodeListMergerBase implements Merger<Element, NodeList> {

	public static final String MERGED_FROM = "merged-from";
	private String mergedFrom;

	public String getMergedFrom() {
		return mergedFrom;
	}

	public void setMergedFrom(String mergedFrom) {
		this.mergedFrom = mergedFrom;
	}

	protected void setMergedFrom(Element e) {
		if (getMergedFrom() != null && !"".equals(getMergedFrom())) {
			e.setAttribute(MERGED_FROM, getMergedFrom());
		}
	}

}
