/*
 * Helpers for the lookup and match step. getElement turns NLM into the YElement of a supported
 * article or book. Two parsers pull an id out of XML responses of two different shapes.
 * enhanceNlmWithId writes an id back into the NLM as an ext-link element. The prepareBibReference
 * methods render entries as reference strings in a fixed style. The id parsers and
 * enhanceNlmWithId log parse failures rather than throw them, so callers see a null id or
 * unchanged or null text.
 */
package eu.quavaza.enhancement.lookup;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.common.citation.QuavazaYToBibEntryTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.analysis.bibref.BibEntry;
import pl.edu.sybeto.yadda.analysis.bibref.BibReferenceGenerator;
import pl.edu.sybeto.yadda.analysis.bibref.YToBibEntryTransformer;
import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.imports.transformers.NlmToYTransformer;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

public class LookupOrMatchUtils {

	public static Logger logger = LoggerFactory.getLogger(LookupOrMatchUtils.class);

	/**
	 * Returns the first YElement whose structure passes the hierarchy and level checks below, or
	 * null when none does. TransformationException from reading the NLM propagates.
	 */
	public static YElement getElement(String nlm) throws TransformationException {
		NlmToYTransformer transformer = new NlmToYTransformer();
		List<YExportable> yExList = transformer.read(nlm, new Object[] {});

		List<String> hierarchies = new ArrayList<String>(3);
		hierarchies.add("bwmeta1.hierarchy-class.hierarchy_Journal");
		hierarchies.add("bwmeta1.hierarchy-class.hierarchy_Mbook_Book");
		hierarchies.add("bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
		List<String> levels = new ArrayList<String>(3);
		levels.add(YConstants.EXT_LEVEL_JOURNAL_ARTICLE);
		levels.add("bwmeta1.level.hierarchy_Mbook_Book_Book");
		levels.add("bwmeta1.level.hierarchy_Mbook_Article_Article");

		YElement element = null;
		for (YExportable yEx : yExList) {
			if (yEx instanceof YElement) {

				YElement yEl = (YElement) yEx;
				YStructure structure = null;
				// Hierarchies are tried in list order and the first non-null structure is the only
				// one checked. If its current level is not listed, the element is rejected even
				// when a later hierarchy would match.
				for (String hierarchy : hierarchies) {
					structure = yEl.getStructure(hierarchy);
					if (structure != null) {
						break;
					}
				}

				if ((structure != null) && levels.contains(structure.getCurrent().getLevel())) {
					element = yEl;
					break;
				}
			}
		}

		return element;
	}

	/**
	 * Returns the id attribute of the first item under ZBMath-result. It returns null for null
	 * input, for XML that fails to parse, or when there is no item.
	 */
	public static String getIdFromZBRespond(String respond) {
		String id = null;
		if (respond != null) {
			Document doc = null;
			Node itemNode = null;
			try {
				doc = XmlUtils.xmlToDocument(respond);
				itemNode = XPathAPI.selectSingleNode(doc,
						"//ZBMath-result/item");
			} catch (IOException ex) {
				logger.error("id from zbl response", ex);
			} catch (ParserConfigurationException ex) {
				logger.error("id from zbl response", ex);
			} catch (SAXException ex) {
				logger.error("id from zbl response", ex);
			} catch (TransformerException ex) {
				logger.error("id from zbl response", ex);
			}

			if (itemNode != null) {
				Element itemElement = (Element) itemNode;
				id = itemElement.getAttribute("id");
			}
		}
		return id;
	}

	/**
	 * Takes the text of the first mrid element under mref_batch/mref_item, or null when it is
	 * missing or parsing fails.
	 */
	public static String getIdFromMRRespond(String respond) {
		String id = null;
		if (respond != null) {
			try {
				Document doc = XmlUtils.xmlToDocument(respond);
				Node mridNode = XPathAPI.selectSingleNode(doc,
						"//mref_batch/mref_item/mrid");
				if (mridNode != null) {
					Element mridElement = (Element) mridNode;
					id = mridElement.getTextContent();
				}
			} catch (DOMException ex) {
				logger.warn("id from mr response", ex);
			} catch (IOException ex) {
				logger.warn("id from mr response", ex);
			} catch (ParserConfigurationException ex) {
				logger.warn("id from mr response", ex);
			} catch (SAXException ex) {
				logger.warn("id from mr response", ex);
			} catch (TransformerException ex) {
				logger.warn("id from mr response", ex);
			}
		}
		// Strips a leading "MR", so "MR123" becomes "123"; ids without the prefix are kept as they
		// are.
		if ((id != null) && id.startsWith("MR")) {
			id = id.substring(2);
		}
		return id;
	}

	/**
	 * The href is query followed by id, so query "q=" and id "42" give href "q=42" and the text
	 * "42". enhanced-by records nodeName.
	 */
	public static Element createExtLinkElement(Document doc, String id,
			String query, String nodeName, String type) {
		Element extLink = doc.createElement("ext-link");
		extLink.setAttribute("enhanced-by", nodeName);
		extLink.setAttribute("ext-link-type", type);
		extLink.setAttributeNS("http://www.w3.org/1999/xlink", "xlink:href", query + id);
		extLink.setTextContent(id);
		return extLink;
	}

	public static String enhanceNlmWithId(String nlm, String id,
			String query, String nodeName, String type) {
		// A null id leaves the input untouched, with no parsing.
		if (id == null) {
			return nlm;
		}
		Document doc = null;
		String enhancedNlm = null;
		try {
			doc = XmlUtils.xmlToDocument(nlm);
			Element extLink = createExtLinkElement(doc, id, query, nodeName, type);

			// The union matches article and book metadata alike. selectSingleNode takes the first
			// match in document order, so the new link goes before the first existing ext-link.
			String xPathToLink = "//article/front/article-meta/ext-link | //book/front/book-meta/ext-link";
			Node extLinkNode = XPathAPI.selectSingleNode(doc, xPathToLink);
			if (extLinkNode != null) {
				Node parentNode = extLinkNode.getParentNode();
				parentNode.insertBefore(extLink, extLinkNode);
			} else {
				String xPath = "//article/front/article-meta |//book/front/book-meta";

				Node articleMeta = XPathAPI.selectSingleNode(doc, xPath);

				// With no existing link, the new one goes before the child at index 2. With one
				// child it goes before the first child, and with none it is appended. With exactly
				// two children, item(2) is null, so insertBefore appends it at the end.
				NodeList childNodes = articleMeta.getChildNodes();
				Node child = articleMeta.getFirstChild();
				if (childNodes.getLength() >= 2) {
					child = childNodes.item(2);
				}
				articleMeta.insertBefore(extLink, child);
			}

		} catch (IOException ex) {
			logger.error("processing document " + id, ex);
		} catch (ParserConfigurationException ex) {
			logger.error("processing document " + id, ex);
		} catch (SAXException ex) {
			logger.error("processing document " + id, ex);
		} finally {
			// any other failure still yields the serialized document
			if (doc == null) {
				return nlm;
			}

			try {
				enhancedNlm = XmlUtils.documentToXml(doc);
			} catch (TransformerException ex) {
				logger.error("processing document " + id, ex);
			} catch (IOException ex) {
				logger.error("processing document " + id, ex);
			}

			// A serialization failure is logged and makes the result null.
			return enhancedNlm;
		}

	}

	/**
	 * Converts with the Quavaza transformer before rendering. A conversion failure is only logged.
	 */
	public static String prepareBibReference(YElement article) {
		YToBibEntryTransformer ytbe = new QuavazaYToBibEntryTransformer();
		BibEntry bibEntry = null;
		try {
			bibEntry = ytbe.convert(article, new Object[] {});
		} catch (TransformationException ex) {
			logger.error("problem with bib reference", ex);
		}
		BibReferenceGenerator brg = new BibReferenceGenerator();
		return brg.toBibReference(bibEntry, "Plain MLA Based", new Object[] {});
	}

	/**
	 * Renders in the same "Plain MLA Based" style as the YElement overload.
	 */
	public static String prepareBibReference(BibEntry bibEntry) {
		BibReferenceGenerator brg = new BibReferenceGenerator();
		return brg.toBibReference(bibEntry, "Plain MLA Based", new Object[] {});
	}
}
