/*
 * Static helpers for matching. One converts NLM into bwmeta Y objects and returns the element that
 * belongs to a journal-article or book hierarchy level. The others create, update and remove
 * ext-link elements that carry matched ids. One transformer, built once in the static initializer,
 * is held in a static field and used by every getElement call.
 */
package eu.quavaza.enhancement.match;

import eu.quavaza.util.nlm.NlmConstants;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.imports.transformers.nlm.jats.EfficientNlmToYTransformer;

public class MetadataMatcherUtils {

	public static Logger logger = LoggerFactory.getLogger(MetadataMatcherUtils.class);

	/**
	 * Hierarchies are tried in this order, and the first structure the element has is the one
	 * whose level is checked.
	 */
	private static final List<String> hierarchies = Arrays.asList("bwmeta1.hierarchy-class.hierarchy_Journal",
			"bwmeta1.hierarchy-class.hierarchy_Mbook_Book", "bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
	private static final List<String> levels = Arrays.asList("bwmeta1.level.hierarchy_Journal_Article", "bwmeta1.level.hierarchy_Mbook_Book_Book",
			"bwmeta1.level.hierarchy_Mbook_Article_Article");
	private static EfficientNlmToYTransformer transformer;
	
	static {
		transformer = new EfficientNlmToYTransformer();
	}

	public static YElement getElement(String nlm) throws TransformationException {
		List<YExportable> yExList = transformer.read(nlm);
		YElement element = null;
		for (YExportable yEx : yExList) {
			if (yEx instanceof YElement) {
				YElement yEl = (YElement) yEx;
				YStructure structure = null;
				for (String hierarchy : hierarchies) {
					structure = yEl.getStructure(hierarchy);
					if (structure != null) {
						break; 
					}
				}
				// The element qualifies if its current level in that structure is any of the
				// listed levels. The first qualifying element is returned, and null when none
				// qualifies or no structure was found.
				if (structure != null && levels.contains(structure.getCurrent().getLevel())) {
					element = yEl;
					break;
				}

			}
		}
		return element;
	}
	
	
	
	/**
	 * Qualified name built from the xlink namespace prefix, used together with the namespace URI
	 * when setting href.
	 */
	private static final String HREF_QUALIFIED = NlmConstants.XLINK_NAMESPACE.getPrefix() + ":href";
	
	/**
	 * Creates element ext-link with attribute ext-link-type set to type, text
	 * content id and attribute xlink:href containing link_prefix + id.
	 */
	public static Element createExtLinkElement(Document doc, String id, String linkPrefix, String enhancedBy, String type) {
		Element extLink = doc.createElement("ext-link");
		extLink.setAttribute("ext-link-type", type);
		updateExtLink(extLink, id, linkPrefix, enhancedBy);
		return extLink;
	}
	
	
	/**
	 * Set xlink:href with linkPrefix + id, inner element text with id and
	 * attribute enhanced-by with enhancedBy.
	 */
	public static void updateExtLink(Element extLinkNode, String id, String linkPrefix, String enhancedBy) {	
		// Prefix P and id 123 give href P123. setTextContent replaces any existing children of the
		// link with the id text.
		extLinkNode.setAttributeNS(NlmConstants.XLINK_NAMESPACE.getURI(), HREF_QUALIFIED, linkPrefix + id);
		extLinkNode.setTextContent(id);
		extLinkNode.setAttribute("enhanced-by", enhancedBy);
	}
	
	public static void removeExtLink (Node extLinkNode) {
		// A node with no parent is left as it is.
		Node parent = extLinkNode.getParentNode();
		if (parent != null) {
			parent.removeChild(extLinkNode);
		}
	}
	
	
}
