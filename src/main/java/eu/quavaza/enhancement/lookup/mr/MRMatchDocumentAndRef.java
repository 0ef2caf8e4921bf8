package eu.quavaza.enhancement.lookup.mr;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.lookup.LookupOrMatchUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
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

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YRelation;
import pl.edu.sybeto.yadda.bwmeta.model.YRichText;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * Processor enhancing references and document with MR links.
 * Doesn't remove or change an existing MR link.
 */
public class MRMatchDocumentAndRef implements
IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private static final Logger logger = LoggerFactory.getLogger(MRMatchDocumentAndRef.class);

	/**
	 * Can be replaced through setMrConnector.
	 */
	MRConnector mrConnector = new MRConnector();

	private static String processingNodeName = "mr-lookup";

	/**
	 * Set at the start of each process call and read by the query helpers, so it holds the id of
	 * the message being processed.
	 */
	private String messageId;
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext pc) throws Exception {

		String nlm = message.getMessageNLM();
		messageId = message.getId();
		YElement element;
		try {
			element = LookupOrMatchUtils.getElement(nlm);
		} catch (TransformationException ex) {
			logger.error("TransformationException while processing document " + messageId + ": getElement method, " + ex.getMessage());
			// If the NLM cannot be turned into an element, the message is returned with no
			// enhanced NLM set.
			return message;
		}
		String id = element.getId("bwmeta1.id-class.MR");	

		// if the document has no MR id, try to find it by querying MR with the document's bibliographic reference
		if (id == null) {
			// The document link goes in first, and reference matching then parses this updated
			// text, so the result carries both.
			nlm = addMRIdToDocument(element, nlm);
		}
		
		nlm = addMRIdsToReferences(element, nlm);
		
			
		// Set on every successful path, even when no link was added; it then equals the input NLM.
		message.setEnhancedNLM(nlm);
		return message;	
	}
	
	/**
	 * method tries to find MR id in MR database, using the document's bibliographic reference
	 * @param element
	 * @param nlm
	 * @return
	 */
	private String addMRIdToDocument(YElement element,  String nlm) {
		String id = null;
		String mlaReferenceForDocument = null;
		mlaReferenceForDocument = LookupOrMatchUtils.prepareBibReference(element);
		// With no bibliographic reference there is nothing to query, and the NLM is returned as
		// given.
		if (mlaReferenceForDocument != null) {
			String respond = null;
			respond = mrConnector.matchQuery(MRQueryPartCreator.createMRQueryPart(new YRichText(mlaReferenceForDocument), messageId));
			id = LookupOrMatchUtils.getIdFromMRRespond(respond);
			// "---" in the STATS line marks that no match was found.
			logger.trace("STATS#{};MR_ID:{}", messageId, id == null ? "---" : id);
			if (id != null) {
				// MR link to document was found so add it to the documents NLM
				nlm = LookupOrMatchUtils.enhanceNlmWithId(nlm, id, MRConnector.link, processingNodeName, "mr-item-id");
			} else {
				logger.info("no mr id found for document: " + mlaReferenceForDocument);
			}
		}
		return nlm;

	}
	
	/**
	 * for each reference in document tries to find MR id
	 * @param element
	 * 
	 * @param nlm
	 * @return
	 */
	private String addMRIdsToReferences(YElement element, String nlm) {
		// Returns the re-serialized document only when at least one reference link was added. On a
		// parse or serialization failure, or when nothing was added, the given text comes back.
		Document doc = null;
		try {
			doc = XmlUtils.xmlToDocument(nlm);
		} catch (ParserConfigurationException ex) {
			logger.error("ParserConfigurationException while processing document " + messageId + " " + ex.getMessage());
		} catch (SAXException ex) {
			logger.error("SAXException while processing document " + messageId + " " + ex.getMessage());
		} catch (IOException ex) {
			logger.error("IOException while processing document " + messageId + " " + ex.getMessage());
		}
		if (doc != null && isEnhancedByMRIdentifiers(doc, messageId, element)) {
			try {
				return XmlUtils.documentToXml(doc);
			} catch (TransformerConfigurationException ex) {
				logger.error("TransformerConfigurationException while processing document " + messageId + " " + ex.getMessage());
			} catch (TransformerException ex) {
				logger.error("TransformerException while processing document " + messageId + " " + ex.getMessage());
			} catch (IOException ex) {
				logger.error("IOException while processing document " + messageId + " " + ex.getMessage());
			}
		}
		return nlm;		
	}

	private boolean hasMRIdentifier(YRelation reference) {
		// Checks only the parsed MR id attribute; existing MR ext-links in the NLM are checked
		// by hasMRLink.
		if (reference.getOneAttribute("reference-parsed-id-mr") != null) {
			return true;
		}
		return false;
	}

	private boolean hasMRLink(Node citation) {
		for (Node child = citation.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ("ext-link".equals(child.getNodeName()) && "mr-item-id".equals(((Element) child).getAttribute("ext-link-type"))) {
				return true;
			}
		}
		return false;
	}

	private String findMRIdentifierForReference(YRelation reference) {
		// The relation must carry a reference-text attribute. The result is null when MR returns
		// no id.
		YRichText referenceText = reference.getOneAttribute("reference-text").getRichValue();
		String responseFromMRLookup = mrConnector.matchQuery(MRQueryPartCreator.createMRQueryPart(referenceText, messageId));
		return LookupOrMatchUtils.getIdFromMRRespond(responseFromMRLookup);
	}
	
	/**
	 * adds to references in doc mr ext-link tags only for 
	 * the references with:
	 * 1) mixed-citation or element-citation  tag
	 * 2) no ext-link tag with ext-link-type attribute equal to "mr-item-id"
	 * 3) no parsed MR id in the corresponding reference relation
	 * 
	 * @return true if at least one MR link was added
	 */
	private boolean isEnhancedByMRIdentifiers(Document doc, String documentId, YElement element) {

		boolean enhanced = false;

		List<YRelation> references = element.getRelations("reference-to");
		NodeList referencesInNlm = null;
		try {
			// The first citation of each ref, as the reader makes one reference-to relation per
			// ref; citations with an MR ext-link are skipped below, so existing MR links are never
			// changed or duplicated.
			referencesInNlm = XPathAPI.selectNodeList(doc, "//ref/*[self::mixed-citation or self::element-citation][1]");
		} catch (TransformerException ex) {
			logger.error("could not get references from nlm", ex);
		}

		Iterator<YRelation> referencesIterator = references.iterator();
		// The i-th selected citation is paired with the i-th reference-to relation: both are one
		// per ref, in document order.
		for (int i = 0; i < referencesInNlm.getLength(); i++) {
			YRelation reference = referencesIterator.next();
			
			Node referenceInNlm = referencesInNlm.item(i);
			if (!hasMRIdentifier(reference) && !hasMRLink(referenceInNlm)) {

				String mrId = findMRIdentifierForReference(reference);

				if (mrId != null) {
					insertMRIdentifierIntoNlm(doc, mrId, referenceInNlm);
					enhanced = true;
				}
			} 
		}
		return enhanced;
	}
	
	public void setMrConnector(MRConnector connector) {
		mrConnector = connector;
	}

	private void insertMRIdentifierIntoNlm(Document doc, String mrId, Node referenceInNlm) throws DOMException {
		Element mrTag = LookupOrMatchUtils.createExtLinkElement(doc, mrId, MRConnector.link, processingNodeName, "mr-item-id");

		// The link becomes the first child; for a citation with no children, insertBefore with a
		// null reference node appends it.
		referenceInNlm.insertBefore(mrTag, referenceInNlm.getFirstChild());
	}
		
}
