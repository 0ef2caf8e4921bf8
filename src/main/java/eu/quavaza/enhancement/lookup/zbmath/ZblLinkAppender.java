package eu.quavaza.enhancement.lookup.zbmath;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.match.ElementCitation2BibEntry;
import eu.quavaza.enhancement.lookup.LookupOrMatchUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.util.nlm.BibReferencesFromNlm;
import eu.quavaza.util.nlm.NlmConstants;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.analysis.bibref.BibEntry;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * This Processor adds zbMATH links to the document and its references in nlm.
 * The algorithm works in 2 steps:
 * 	1) For all ZBL ids existing in a document, it checks if the id really exists
 *         within zbmath database. If not, it tries to match a new id and replace the wrong one.
 * 	2) For the document (if not handled in step 1) and for any reference without a zbl link,
 *         it tries to match a new id. If a match is unsuccessful the reference stays without zbl id.
 * 	It does not delete not matched wrong zbl ids from references.
 * 
*/
public class ZblLinkAppender implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	ZBConnector zbConnector = new ZBConnector();

	private static final Logger logger =  LoggerFactory.getLogger(ZblLinkAppender.class);


	private static String nodeName = "zbl-lookup-doc";
	
	/**
	 * The whole string must match: "1234.56789" passes, while "Zbl 1234.56789" and "1234.5678"
	 * fail.
	 */
	private final Pattern validZBIdentifierFormat = Pattern.compile("[0-9]{4}\\.[0-9]{5}");
	
	public static final String ZBL_EXT_LINK_XPATH = "//ext-link[@ext-link-type='zbl-item-id']";
	
	public static final String ZBL_ITEM_URL_PREFIX = "http://www.zentralblatt-math.org/zmath/en/advanced/?q=an:";
	
	public static final String ARTICLE_OR_BOOK_METADATA_XPATH = "//*[self::article-meta|self::book-meta]";
	
	/*
	 *  removes all ZBL links in nlm whose id does not have a valid zbl identifier format.
	 */
	private boolean deleteWrongZblIdentifiers(Document nlm) throws TransformerException {
		boolean deleted = false;
				
		// Only the format is checked here; whether an id exists is checked later by lookup.
		NodeList zblLinkTags = XPathAPI.selectNodeList(nlm, ZBL_EXT_LINK_XPATH);
		
		// Walks backwards so that removing a tag never shifts the index of a tag not yet visited.
		for (int i = zblLinkTags.getLength() - 1; i >= 0; i--) {
			Node zblLinkTag = zblLinkTags.item(i);
			String zblId = getZblId(zblLinkTag);
			if (!hasValidZblIdentifierFormat(zblId)) {
				deleted = true;
				removeNode(zblLinkTag);
			}
		}
		return deleted;
	}

	private String getZblId(Node zblLinkTag) {
		// The id is the whole, untrimmed text content of the tag, so surrounding whitespace fails
		// the format check.
		return zblLinkTag.getTextContent();
	}

	private void removeNode(Node node) {
		node.getParentNode().removeChild(node);
	}
	
	private boolean hasValidZblIdentifierFormat(String identifier) {
		return validZBIdentifierFormat.matcher(identifier).matches();
	}
	
	private boolean isInsideReference(Node zblLinkTag) {
		// A link counts as a reference link only when its grandparent is a ref (ref, then
		// citation, then ext-link). Every other zbl link is taken to be the document's own.
		Node grandpaTag = zblLinkTag.getParentNode().getParentNode();
		return "ref".equals(grandpaTag.getNodeName());
	}
	
	
	private Node getCitationTag(Node zblLinkTag) {
		
		// Returns null outside a reference; callers reach it only after isInsideReference has
		// returned true.
		if (isInsideReference(zblLinkTag)) {
			return zblLinkTag.getParentNode();
		}
		return null;
	}
	
	private String matchZblIdentifierFromDocument(YElement document, EnhancerProcessMessage message) {
		String matchResponse = getZblMatchResponse(document);
		
		String zblId = LookupOrMatchUtils.getIdFromZBRespond(matchResponse);
		logger.trace("STATS#{};ZBMATH_ID:{}", message.getId(), (zblId == null?"---":zblId));
	
		return zblId;
	}

	private String getZblMatchResponse(YElement document) {
		String mlaReference = LookupOrMatchUtils.prepareBibReference(document);		
		// Each call sends a new match query; updateMetadata calls this again after a match.
		return zbConnector.matchQuery(mlaReference);
	}
	
	private void replaceZblLinkTagIfMatchedExists(Node zblLinkTag, String matchedId, Document nlm) {
		if (matchedId != null) {
			// so ZBL id was found. Replace wrong zbl link tag
			replaceZblLinkTag(zblLinkTag, matchedId, nlm);
		}
	}
	
	
	// checks existing zbl links against zbMATH and re-matches the ones not found
	private void lookUpAndMatchZblIdentifiers(Document nlm, YElement element, EnhancerProcessMessage message) throws TransformerException {
		// Becomes true once any document-level link was seen, whether found or not. The document
		// is then not matched again below, even if its re-match failed.
		boolean checkedZblIdentifierForDocument = lookUpAndMatchNotFound(nlm, element, message);
		
		// match zbl identifiers for the document (if not handled yet) and all references without zbl links in nlm
		if (!checkedZblIdentifierForDocument) {
			matchForDocumentWithoutZblLink(element, nlm, message);
		}
		// Citations that still hold a zbl link, whether replaced or not found, are skipped by this
		// step's XPath.
		matchForReferencesWithoutZblLinks(nlm, message);
	}
	
	
	private void addZblLinkToNlm(String zblId, Node parentTag, Document nlm) {
		Element newZblLinkTag = LookupOrMatchUtils.createExtLinkElement(nlm, zblId,	ZBConnector.lookup, parentTag.getNodeName().endsWith("-meta") ? nodeName : "zbl-lookup-reference", "zbl-item-id");
		// The link becomes the first child; for a tag with no children, insertBefore with a null
		// reference node appends it.
		parentTag.insertBefore(newZblLinkTag, parentTag.getFirstChild());
	}

	private String matchZblIdentifierFromCitation(Node citationTag, EnhancerProcessMessage message) {
		String citationType = citationTag.getNodeName();
		String bibReference = null;
		// Only mixed-citation and element-citation tags produce a reference string.
		if (citationType.equals("mixed-citation")) {
			bibReference = BibReferencesFromNlm.getReferenceFromMC(citationTag);

		} else if (citationType.equals("element-citation")) {
			BibEntry bibEntry = ElementCitation2BibEntry.convert((Element) citationTag);
			bibReference = LookupOrMatchUtils.prepareBibReference(bibEntry);
		}

		String matchResult = zbConnector.matchQuery(bibReference);
		
		String idFromMatch = LookupOrMatchUtils.getIdFromZBRespond(matchResult);
		if (idFromMatch != null) {
			logger.debug("zbl id {} found for reference: {}", idFromMatch, bibReference);
			logger.trace("STATS#{};ZBMATH_REF_ID:{}", message.getId(), idFromMatch);

		} else {
			logger.debug("no zbl id found for reference: {}", bibReference);
			logger.trace("STATS#{};ZBMATH_REF_ID:---", message.getId());
		}
		return idFromMatch;
	}
	
	private boolean foundInLookUp(String zblId) {
		
		String lookUpResponse = zbConnector.lookUpQuery(zblId);
		// A null response, or one without an id, counts as not found and triggers a re-match.
		return (lookUpResponse != null) && (LookupOrMatchUtils.getIdFromZBRespond(lookUpResponse) != null);
	}

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext pc) throws ParserConfigurationException {

		String nlm = message.getMessageNLM();

		YElement element = null;

		String messageId = message.getId();
		
		Document document = null;
		
		try {
			element = LookupOrMatchUtils.getElement(nlm);
			document = XmlUtils.xmlToDocument(nlm);
			String unchanged = XmlUtils.documentToXml(document);
			deleteWrongZblIdentifiers(document);
			lookUpAndMatchZblIdentifiers(document, element, message);
			// Any link deleted, replaced or added: the enhanced NLM is the document as this pass left it.
			String enhanced = XmlUtils.documentToXml(document);
			if (!enhanced.equals(unchanged)) {
				message.setEnhancedNLM(enhanced);
			}
		} catch (TransformerException ex) {
			logger.error("TransformerException while processing document " + messageId + ": getElement method, " + ex.getMessage());
		} catch (TransformationException ex) {
			logger.error("TransformationException while processing document " + messageId + ": getElement method, " + ex.getMessage());
		}
		catch (IOException ex) {
			logger.error("IOException while processing document " + messageId + ": getElement method, " + ex.getMessage());
		} catch (ParserConfigurationException ex) {
			logger.error("ParserConfigurationException while processing document " + messageId + ": getElement method, " + ex.getMessage());
		} catch (SAXException ex) {
			logger.error("SAXException while processing document " + messageId + ": getElement method, " + ex.getMessage());
		}

		
		return message;
	}

	public void setZbConnector(ZBConnector connector) {
		zbConnector = connector;
	}
	
	private void addMetadata(EnhancerProcessMessage msg, String data){
		// Stored only when the response carries an id, under a metadata part keyed by the source
		// record id.
		if (data != null && LookupOrMatchUtils.getIdFromZBRespond(data) != null){
			msg.addMetadataPart(new MetadataPart(msg.getSourceRecord().getId(), "enhanced/metadata/zbmath", data));
			logger.trace("STATS#{};ZBMATH_METADATA", msg.getId());
		}
	}

	
	private void replaceZblLinkTag(Node zblLinkTag, String matchedId, Document nlm) {
		// The parent is taken before removal, because the removed node no longer has one.
		Node parent = zblLinkTag.getParentNode();
		
		removeNode(zblLinkTag);
		
		addZblLinkToNlm(matchedId, parent,  nlm);
	}
	 
	private void matchForReferencesWithoutZblLinks(Document nlm, EnhancerProcessMessage message) throws TransformerException {
		NodeList citationTags = XPathAPI.selectNodeList(nlm, NlmConstants.WITHOUT_ZBL_CITATION_LIST_XPATH);
		for (int i = 0; i < citationTags.getLength(); i++) {
			Node citationTag = citationTags.item(i);
			String matchedId = matchZblIdentifierFromCitation(citationTag, message);

			if (matchedId != null) {
				addZblLinkToNlm(matchedId, citationTag, nlm);
			}
		}
	}
	
	private void matchForDocumentWithoutZblLink(YElement element, Document nlm, EnhancerProcessMessage message) throws TransformerException {
		String matchedId = matchZblIdentifierFromDocument(element, message);
		if (matchedId != null) {
			// The link goes at the start of the first article-meta or book-meta element.
			addZblLinkToNlm(matchedId, XPathAPI.selectSingleNode(nlm, ARTICLE_OR_BOOK_METADATA_XPATH), nlm);
			
			updateMetadata(message, element, nlm);
		}
		
	}
	
	// looks up every zbl link in zbMATH and tries to match a replacement for ids not found;
	// returns whether the document-level zbl link was handled
	private boolean lookUpAndMatchNotFound(Document nlm, YElement element, EnhancerProcessMessage message) throws TransformerException {
		NodeList zblLinkTags = XPathAPI.selectNodeList(nlm, ZBL_EXT_LINK_XPATH);
	
		boolean checkedZblIdentifierForDocument = false;
		// Walks from the last link down, in the same way as deleteWrongZblIdentifiers.
		for (int i = zblLinkTags.getLength() - 1; i >= 0; i--) {
			Node zblLinkTag = zblLinkTags.item(i);
			String zblId = getZblId(zblLinkTag);
			if (!foundInLookUp(zblId)) {
				// since zbl id not found in zbl database, try to match it
				if (isInsideReference(zblLinkTag)) {
					Node citationTag = getCitationTag(zblLinkTag);

					String matchedId = matchZblIdentifierFromCitation(citationTag, message);
					// When the match fails, the not-found id stays in place.
					replaceZblLinkTagIfMatchedExists(zblLinkTag, matchedId, nlm);
				} else {
					checkedZblIdentifierForDocument = true;
					String matchedId = matchZblIdentifierFromDocument(element, message);
					if (matchedId != null) {
						// so ZBL id was found. Replace wrong zbl link tag
						replaceZblLinkTag(zblLinkTag, matchedId, nlm);

						updateMetadata(message, element, nlm);
					}
				}
			} else {
				if (!isInsideReference(zblLinkTag)){
					// A document id that was found still refreshes the zbMATH metadata and the
					// enhanced NLM.
					checkedZblIdentifierForDocument = true;
					updateMetadata(message, element, nlm);
				}
			}
		}
		return checkedZblIdentifierForDocument;
	}

	private void updateMetadata(EnhancerProcessMessage message, YElement element, Document nlm) throws TransformerException {
		// Sends another match query for the document, so the stored response comes from matching,
		// not from the document's id.
		addMetadata(message, getZblMatchResponse(element));				
		// The document as this pass has left it so far; process overwrites it when the pass has
		// changed the document.
		try {
			message.setEnhancedNLM(XmlUtils.documentToXml(nlm));
		} catch (IOException ex) {
			logger.error("Problem with nlm converting.", ex);
		}
	}
	
}
