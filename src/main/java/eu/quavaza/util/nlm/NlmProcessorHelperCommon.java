/*
 * Builds the year, volume and issue identifiers of an NLM article from its metadata and writes
 * identifier elements into the article's meta element. The generate methods read year, volume and
 * issue text through XPaths whose "nlm" prefix is bound to the root element's namespace, normalize
 * each part and join it after the journal part. The add methods pick the journal or book meta
 * element and pass it to addIdElementInto, which keeps any existing element with the same name and
 * type. Article, journal, book and mbook ids are handed to their own processor classes.
 */
package eu.quavaza.util.nlm;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NlmProcessorHelperCommon {
	private static final  Logger log = LoggerFactory.getLogger(NlmProcessorHelperCommon.class);

	/**
	 * Used in place of a missing journal part and of a missing or blank issue, volume or year.
	 */
	private static final String UNKNOWN_ID_PLACEHOLDER = "unknown";
	
	/**
	 * A null journalIdPart becomes "unknown". The id type "quavaza-id" matches the pub-id-type value
	 * written by generateAndAddYearVoluemAndIssueIds.
	 */
	@SuppressWarnings("unchecked")
	public static Identifier generateIssueId(Document doc, String journalIdPart) throws JaxenException, DocumentException {

		// A null journal part does not stop generation; the id then starts with the placeholder.
		if (journalIdPart == null) {
			journalIdPart = UNKNOWN_ID_PLACEHOLDER;
		}
		// These paths always look under the front article-meta element, whichever meta element the
		// add methods would later write into.
		String issueStr = getNormalizeIssueString(doc);
		String volumeStr = getNormalizeVolumeString(doc);
		String yearStr = getNormalizeYearString(doc);

		// Example: journal part "jx", year "2010", volume "12" and issue "3" give the value
		// "jx_2010_12_3".
		return new Identifier(NlmConstants.QUAVAZA_ID_TYPE, buildIssueId(journalIdPart, yearStr, volumeStr, issueStr));
	}

	public static void addIssueIdToNlm(Document doc, DocumentFactory factory, NamespaceContext nsCtx, String namespaceURI, Identifier receivedId, boolean articleFromJournal) throws JaxenException {
		Element articleMetaNode;
		
		XPath articleXPath;
		
		// Journal articles and book parts keep their metadata under different elements, so the
		// flag only decides which XPath locates the parent.
		if (articleFromJournal) {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_JOURNAL_META);
		} else {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_BOOK_META);
		}
		articleXPath.setNamespaceContext(nsCtx);
		// Only the first match is used; the document must contain this meta element, since
		// addIdElementInto reads the parent's content list.
		articleMetaNode = (Element) articleXPath.selectSingleNode(doc);

		addIdElementInto(NlmConstants.ISSUE_ID_ELEMENT, NlmConstants.ATTR_ISSUE_ID_TYPE, receivedId, articleMetaNode, factory, namespaceURI);

	}

	@SuppressWarnings("unchecked")
	public static Identifier generateVolumeId(Document doc, String journalIdPart) throws JaxenException, DocumentException {
		// As with issue ids, a null journal part becomes the placeholder instead of failing.
		if (journalIdPart == null) {
			journalIdPart = UNKNOWN_ID_PLACEHOLDER;
		}
	
		String volumeStr = getNormalizeVolumeString(doc);
		String yearStr = getNormalizeYearString(doc);
	
		return new Identifier(NlmConstants.QUAVAZA_ID_TYPE, buildVolumeId(journalIdPart, yearStr, volumeStr));
	}

	public static void addVolumeIdToNlm(Document doc, DocumentFactory factory, NamespaceContext nsCtx, String namespaceURI, Identifier receivedId, boolean articleFromJournal) throws JaxenException {
		
		Element articleMetaNode;
		
		XPath articleXPath;
		
		if (articleFromJournal) {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_JOURNAL_META);
		} else {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_BOOK_META);
		}
		articleXPath.setNamespaceContext(nsCtx);
		articleMetaNode = (Element) articleXPath.selectSingleNode(doc);

		addIdElementInto(NlmConstants.VOLUME_ID_ELEMENT, NlmConstants.ATTR_VOLUME_ID_TYPE, receivedId, articleMetaNode, factory, namespaceURI);
	}

	@SuppressWarnings("unchecked")
	public static Identifier generateYearId(Document doc, String journalIdPart) throws JaxenException, DocumentException {
		XPath yearXPath = new Dom4jXPath("//nlm:front/nlm:article-meta/nlm:pub-date/nlm:year");
		yearXPath.setNamespaceContext(getNamespaceContext(doc));

		if (journalIdPart == null) {
			journalIdPart = UNKNOWN_ID_PLACEHOLDER;
		}

		String yearStr = getNormalizeYearString(doc);

		return new Identifier(NlmConstants.QUAVAZA_ID_TYPE,buildYearId(journalIdPart, yearStr));
	}
	
	public static void addYearIdToNlm(Document doc, DocumentFactory factory, NamespaceContext nsCtx, String namespaceURI, Identifier receivedId, boolean articleFromJournal) throws JaxenException {
		Element articleMetaNode;
		
		XPath articleXPath;
		
		if (articleFromJournal) {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_JOURNAL_META);
		} else {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_BOOK_META);
		}
		articleXPath.setNamespaceContext(nsCtx);
		articleMetaNode = (Element) articleXPath.selectSingleNode(doc);

		addIdElementInto(NlmConstants.YEAR_ID_ELEMENT, NlmConstants.ATTR_YEAR_ID_TYPE, receivedId, articleMetaNode, factory, namespaceURI);

	}

	/**
	 * Unlike the separate generate and add methods, this one builds all three elements, each with
	 * the fixed id type, and inserts them into the first meta element in a single step. A null
	 * journal part is rejected with DocumentException instead of being replaced by the
	 * placeholder.
	 */
	@SuppressWarnings("unchecked")
	public static void generateAndAddYearVoluemAndIssueIds(Document doc, DocumentFactory factory, String namespaceURI, NamespaceContext nsCtx, String journalIdPart, boolean articleFromJournal) throws JaxenException, DocumentException {
		String yearStr;
		String volumeStr;
		String issueStr;

		List<?> articleMetaNodes;

		Element newYearElem = null;
		Element newVolumeElem = null;
		Element newIssueElem = null;

		XPath yearXPath;
		
		if (articleFromJournal) {
			yearXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_JOURNAL_YEAR);
		} else {
			yearXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_BOOK_YEAR);
		}
		yearXPath.setNamespaceContext(nsCtx);
		
		if (journalIdPart != null) {
			newYearElem = factory.createElement(NlmConstants.YEAR_ID_ELEMENT, namespaceURI);
			newYearElem.addAttribute(NlmConstants.ATTR_YEAR_ID_TYPE, NlmConstants.QUAVAZA_ID_TYPE);
			newVolumeElem = factory.createElement(NlmConstants.VOLUME_ID_ELEMENT, namespaceURI);
			newVolumeElem.addAttribute(NlmConstants.ATTR_VOLUME_ID_TYPE, NlmConstants.QUAVAZA_ID_TYPE);
			newIssueElem = factory.createElement(NlmConstants.ISSUE_ID_ELEMENT, namespaceURI);
			newIssueElem.addAttribute(NlmConstants.ATTR_ISSUE_ID_TYPE, NlmConstants.QUAVAZA_ID_TYPE);

			yearStr = getNormalizeYearString(doc);
			volumeStr = getNormalizeVolumeString(doc);
			issueStr = getNormalizeIssueString(doc);

			// The ids nest: the volume id extends the year id and the issue id extends the volume
			// id, all from the same normalized strings.
			newYearElem.setText(buildYearId(journalIdPart, yearStr));
			newVolumeElem.setText(buildVolumeId(journalIdPart, yearStr, volumeStr));
			newIssueElem.setText(buildIssueId(journalIdPart, yearStr, volumeStr, issueStr));

			XPath articleXPath;
			
			if (articleFromJournal) {
				articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_JOURNAL_META);
			} else {
				articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_BOOK_META);
			}
			articleXPath.setNamespaceContext(nsCtx);
			// The document must match at least one meta element; only the first is filled.
			articleMetaNodes = articleXPath.selectNodes(doc);
			// The dom4j content list is backed by the element, so inserting into it changes the
			// document directly.
			List<Object> content = ((DefaultElement)articleMetaNodes.get(0)).content();
			boolean wasAdded = false;

			// new ids go in front of the first article id element, otherwise they are appended
			for (int i = 0; i < content.size(); i++) {
				// Each element is inserted at the same index i, so each pushes the earlier one
				// right. Example: content [title, articleId] becomes [title, issue, volume, year,
				// articleId].
				if (NlmArticleIdProcessor.isArtIdElement(content.get(i))) {
					if (newYearElem != null) {
						content.add(i, newYearElem);
					} 
					if (newVolumeElem != null) {
						content.add(i, newVolumeElem);
					}
					if (newIssueElem != null) {
						content.add(i, newIssueElem);
					}
					wasAdded = true;
					break;
				}
			}

			// With no article id element present, the three elements are appended in year, volume,
			// issue order.
			if (!wasAdded) {
				if (newYearElem != null) {
					((DefaultElement)articleMetaNodes.get(0)).add(newYearElem);
				}
				if (newVolumeElem != null) {
					((DefaultElement)articleMetaNodes.get(0)).add(newVolumeElem);
				}
				if (newIssueElem != null) {
					((DefaultElement)articleMetaNodes.get(0)).add(newIssueElem);
				}
			}
		} else {
			throw new DocumentException("unable to generate year, volume" + "and issue ids: journal id could not be generated!");
		}
	}

	/**
	 * Scans the parent's children for elements named idElement. If one already carries the same
	 * type attribute, it is kept and the new value is dropped, only logged at debug level when
	 * different. Otherwise the new element goes before the last same-named element, or at the end
	 * if there is none. Example: [x, volId(doi), y] becomes [x, new, volId(doi), y].
	 */
	@SuppressWarnings("unchecked")
	public static void addIdElementInto(String idElement, String idAttr, Identifier id, Element parentElem, DocumentFactory factory, String namespaceURI) {
		Element e;
		Attribute a;
		int lastIdx = -1;
		Element newIdElem = factory.createElement(idElement, namespaceURI);
		newIdElem.addAttribute(idAttr, id.getType());
		newIdElem.setText(id.getValue());

		boolean wasAdded = false;
		Object x;
		// The live content list lets the later insert by index place the element exactly where the
		// scan found it.
		List content = parentElem.content();
		for (int i = 0; i < content.size(); i++) {
			x = content.get(i);
			if (x instanceof Element) {
				e = (Element) x;
				if (idElement.equals(e.getName())) {
					// Updated on every same-named element, so after a full scan without a type
					// match it holds the last one's index.
					lastIdx = i;
					a = e.attribute(idAttr);
					if (a != null && id.getType().equals(a.getValue())) {
						wasAdded = true;
						// Text values are compared exactly, so a difference in whitespace or case
						// is also logged.
						if (!id.getValue().equals(e.getText())) {
							log.debug("Id of type {} exists and would be changed if set (old: {}, new not set: {})", id.getType(), e.getText(), id.getValue());
						}
						break;
					}
				}
			}
		}

		if (!wasAdded) {
			if (lastIdx == -1) {
				parentElem.add(newIdElem);
			} else {
				content.add(lastIdx, newIdElem);
			}
		}
		
	
	}

	/**
	 * The article, journal, book and mbook methods below only pass their arguments through to the
	 * processor class for that kind of record.
	 */
	public static Identifier generateArticleId(Document doc, IdManagerFacade idManager, String pubIdType, boolean articleFromJournal) throws JaxenException, DocumentException, QuavazaServiceException {
		return NlmArticleIdProcessor.generateId(doc, idManager, pubIdType, articleFromJournal);
	}

	public static void addArticleIdToNlm(Document doc, DocumentFactory factory, NamespaceContext nsCtx, String namespaceURI, Identifier receivedId, boolean articleFromJournal) throws JaxenException {
		NlmArticleIdProcessor.addIdToNlm(doc, factory, nsCtx, namespaceURI, receivedId, articleFromJournal);
	}

	public static Identifier generateJournalId(Document doc, IdManagerFacade idManager) throws JaxenException, DocumentException, QuavazaServiceException {
		return NlmJournalIdProcessor.generateId(doc, idManager);
	}

	public static void addJournalIdToNlm(Document doc, DocumentFactory factory, NamespaceContext nsCtx, String namespaceURI, Identifier receivedId) throws JaxenException {
		NlmJournalIdProcessor.addIdToNlm(doc, factory, nsCtx, namespaceURI, receivedId);
	}
	
	public static Identifier generateBookId(Document doc, IdManagerFacade idManager, String pubIdType, boolean isNormalBook) throws JaxenException, DocumentException, QuavazaServiceException {
		return NlmBookIdProcessor.generateId(doc, idManager, pubIdType, isNormalBook);
	}

	public static void addBookIdToNlm(Document doc, DocumentFactory factory, NamespaceContext nsCtx, String namespaceURI, Identifier receivedId) throws JaxenException {
		NlmBookIdProcessor.addIdToNlm(doc, factory, nsCtx, namespaceURI, receivedId);
	}

	public static Identifier generateMbookId(Document doc, IdManagerFacade idManager) throws JaxenException, DocumentException, QuavazaServiceException {
		return NlmMbookIdProcessor.generateId(doc, idManager);
	}

	public static void addMbookIdToNlm(Document doc, DocumentFactory factory, NamespaceContext nsCtx, String namespaceURI, Identifier receivedId) throws JaxenException {
		NlmMbookIdProcessor.addIdToNlm(doc, factory, nsCtx, namespaceURI, receivedId);
	}
	
	/**
	 * Parts are joined with "_" in the order journal, year, volume, issue; the callers in this
	 * class pass year, volume and issue already normalized.
	 */
	public static String buildIssueId(String journalId, String normYear, String normVolume, String normIssue) {
		return journalId + "_" + normYear + "_" + normVolume + "_" + normIssue;
	}
	
	public static String buildVolumeId(String journalId, String normYear, String normVolume) {
		return journalId + "_" + normYear + "_" + normVolume;
	}
	
	public static String buildYearId(String journalId, String normYear) {
		return journalId + "_" + normYear;
	}
	
	/**
	 * Lowercases, turns each character outside a-z, 0-9 and "_" into "_", collapses runs and trims
	 * one leading and one trailing "_". Example: "Vol. 12 (A)" becomes "vol__12__a_", then
	 * "vol_12_a_", then "vol_12_a". Text made only of such characters ends up empty. A null
	 * argument is not handled.
	 */
	public static String normalizeString(String str) {
		return str.toLowerCase().replaceAll("[^a-z_0-9]", "_").replaceAll("_+", "_").replaceAll("_$", "").replaceAll("^_", "");
	}

	/**
	 * Issue text goes through NlmProcessorHelper.normalizeIssue, not normalizeString.
	 */
	@SuppressWarnings("unchecked")
	private static String getNormalizeIssueString(Document doc) throws JaxenException {
		XPath issueXPath = new Dom4jXPath("//nlm:front/nlm:article-meta/nlm:issue");
		issueXPath.setNamespaceContext(getNamespaceContext(doc));
		Node issueNode = (Node) issueXPath.selectSingleNode(doc);
		String issueStr;
		// Text that is only whitespace counts as missing, so the seq attribute or the placeholder
		// is used instead.
		if (issueNode != null && issueNode.getText() != null && issueNode.getText().trim().length() > 0) {
			issueStr = NlmProcessorHelper.normalizeIssue(issueNode.getText());
		} else if (issueNode != null && issueNode instanceof DefaultElement && ((DefaultElement) issueNode).attributeValue("seq") != null) {
			// empty issue element: fall back to its seq attribute
			issueStr = NlmProcessorHelper.normalizeIssue(((DefaultElement) issueNode).attributeValue("seq"));
		} else {
			issueStr = UNKNOWN_ID_PLACEHOLDER;
		}
		
		return issueStr;
	}

	@SuppressWarnings("unchecked")
	private static String getNormalizeVolumeString(Document doc) throws JaxenException {
		XPath volumeXPath = new Dom4jXPath("//nlm:front/nlm:article-meta/nlm:volume");
		volumeXPath.setNamespaceContext(getNamespaceContext(doc));
		Node volumeNode = (Node) volumeXPath.selectSingleNode(doc);
		String volumeStr;
		// A missing element and blank text both give the placeholder; otherwise the text is
		// normalized.
		if (volumeNode != null && volumeNode.getText() != null && volumeNode.getText().trim().length() > 0) {
			volumeStr = normalizeString(volumeNode.getText());
		} else {
			volumeStr = UNKNOWN_ID_PLACEHOLDER;
		}
		return volumeStr;
	}

	@SuppressWarnings("unchecked")
	private static String getNormalizeYearString(Document doc) throws JaxenException {
		XPath yearXPath = new Dom4jXPath("//nlm:front/nlm:article-meta/nlm:pub-date/nlm:year");
		yearXPath.setNamespaceContext(getNamespaceContext(doc));
		Node yearNode = (Node) yearXPath.selectSingleNode(doc);
		String yearStr;
		// Blank text is treated as missing; the fallback placeholder is also run through
		// normalizeString.
		if (yearNode != null && yearNode.getText() != null && yearNode.getText().trim().length() > 0) {
			yearStr = normalizeString(yearNode.getText());
		} else {
			yearStr = normalizeString(UNKNOWN_ID_PLACEHOLDER);
		}
		return yearStr;
	}

	/**
	 * Binds the prefix "nlm" to the root element's namespace URI, so the "nlm:" XPaths match
	 * whichever namespace the document uses. Each of the three normalize methods builds a new
	 * context for every lookup.
	 */
	public static NamespaceContext getNamespaceContext(Document doc) {
		NamespaceContext nsCtx;
		Element nlmElement = doc.getRootElement();
		String namespaceURI = nlmElement.getNamespaceURI();
		Map<String, String> nsMap = new HashMap<String, String>();
		nsMap.put("nlm", namespaceURI);
		nsCtx = new SimpleNamespaceContext(nsMap);
		return nsCtx;
	}
}
