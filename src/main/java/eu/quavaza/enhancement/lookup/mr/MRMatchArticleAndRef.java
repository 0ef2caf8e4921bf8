/*
 * Looks up MR identifiers for an NLM article and its citations through MRConnector and writes them
 * into the NLM as ext-links typed mr-item-id. process parses the NLM into a YElement and adds a
 * document-level id only when the element has none of class bwmeta1.id-class.MR. It then hands the
 * possibly updated text to addMRIdsToReferences, whose DOM pass is done by enhanceDoc. Each lookup
 * turns a reference into text, queries matchQuery and reads an id from the response with
 * LookupOrMatchUtils; a missing id only leaves that place without a link.
 */
package eu.quavaza.enhancement.lookup.mr;

import eu.quavaza.enhancement.match.ElementCitation2BibEntry;
import eu.quavaza.enhancement.lookup.LookupOrMatchUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.tex2mml.tools.IOTools;
import eu.quavaza.util.nlm.BibReferencesFromNlm;
import eu.quavaza.util.nlm.NlmConstants;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.httpclient.HttpException;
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
import pl.edu.sybeto.yadda.bwmeta.model.YRichText;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class MRMatchArticleAndRef implements
		IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {
	private static final Logger log = LoggerFactory
			.getLogger(MRMatchArticleAndRef.class);

	/**
	 * Created inline so the node works without injection; setMrConnector replaces it.
	 */
	MRConnector mrConnector = new MRConnector();
	private static String processingNodeName = "mr-lookup";
	/**
	 * Written at the start of each process call and read by the helpers only to label log lines.
	 */
	private String messageId;

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message,
			ProcessContext pc) throws Exception {
		String nlm = message.getMessageNLM();
		YElement article = null;
		messageId = message.getId();
		try {
			article = LookupOrMatchUtils.getElement(nlm);
		} catch (TransformationException ex) {
			log.error("TransformationException while processing document "
					+ messageId + ": getArticle method, " + ex.getMessage());
			// The message goes back without an enhanced NLM being set.
			return message;
		}
		String id = article.getId("bwmeta1.id-class.MR");
		if (id == null) {
			nlm = addMRIdToArticle(article, nlm);
		}
		// The NLM comes back as given if parsing fails or if no citation received an id, so a
		// document link added above stays.
		nlm = addMRIdsToReferences(nlm);
		message.setEnhancedNLM(nlm);
		return message;
	}

	private String addMRIdToArticle(YElement article, String nlm) {
		String id = null;
		String mlaReferenceForArticle = null;
		// If the reference cannot be built, the error is logged, mlaReferenceForArticle stays
		// null, and the NLM is returned without a query.
		try {
			mlaReferenceForArticle = LookupOrMatchUtils
					.prepareBibReference(article);
		} catch (TransformationException ex) {
			log.error("TransformationException while processing document "
					+ messageId + "with method prepareBibReference"
					+ ex.getMessage());
		}

		if (mlaReferenceForArticle != null) {
			String respond = null;
				respond = mrConnector.matchQuery(MRQueryPartCreator
						.createMRQueryPart(new YRichText(mlaReferenceForArticle), messageId));
				id = LookupOrMatchUtils.getIdFromMRRespond(respond);
			
			// The trace line writes --- in place of an id when none was found, in the same form as
			// the per-reference STATS lines.
			log.trace("STATS#{};MR_ID:{}", messageId,
					(id == null ? "---" : id));
			if (id != null) {
					// The link is tagged with the node name mr-lookup and the type mr-item-id, the
					// same values used for citation links.
					nlm = LookupOrMatchUtils.enhanceNlmWithId(nlm, id,
							MRConnector.link, processingNodeName, "mr-item-id");
			} else {
				log.info("no mr id found for article: "
						+ mlaReferenceForArticle);
			}
		}
		return nlm;
	}

	private String addMRIdsToReferences(String nlm) {
		Document doc = null;
		try {
			doc = IOTools.xmlToDocument(nlm);
		} catch (ParserConfigurationException ex) {
			log.error("ParserConfigurationException while processing document "
					+ messageId + " " + ex.getMessage());
		} catch (SAXException ex) {
			log.error("SAXException while processing document " + messageId
					+ " " + ex.getMessage());
		} catch (IOException ex) {
			log.error("IOException while processing document " + messageId
					+ " " + ex.getMessage());
		}

		String xPath = NlmConstants.WITHOUT_MR_CITATION_LIST_XPATH;
		String documentToXml = nlm;
		if (doc != null) {
			if (enhanceDoc(doc, xPath, messageId)) {
				// If serialisation fails, the inserted links are dropped and the original text is
				// returned, with only a log entry.
				try {
					documentToXml = IOTools.documentToXml(doc);
				} catch (TransformerConfigurationException ex) {
					log.error("TransformerConfigurationException while processing document "
							+ messageId + " " + ex.getMessage());
				} catch (TransformerException ex) {
					log.error("TransformerException while processing document "
							+ messageId + " " + ex.getMessage());
				} catch (IOException ex) {
					log.error("IOException while processing document "
							+ messageId + " " + ex.getMessage());
				}
			}
		}
		return documentToXml;
	}

	/**
	 * Returns true if at least one ext-link was inserted. A failed query counts as no id found for
	 * that citation.
	 */
	private boolean enhanceDoc(Document doc, String xPath, String messageId) {
		boolean changed = false;
		NodeList citationList = null;
		try {
			// An XPath error is logged and reported as no change, so the caller keeps the original
			// text.
			citationList = XPathAPI.selectNodeList(doc, xPath);
		} catch (TransformerException ex) {
			log.error("TransformerException while processing document "
					+ messageId + " " + ex.getMessage());
			return false;
		}
		int length = citationList.getLength();
		log.info(length + " citations to process");
		for (int i = 0; i < length; i++) {
			Node item = citationList.item(i);
			String nodeName = item.getNodeName();
			String bibReference = null;
			// Citation text comes from the mixed content for mixed-citation and from a BibEntry
			// conversion for element-citation.
			if (nodeName.equals("mixed-citation")) {
				bibReference = BibReferencesFromNlm.getReferenceFromMC(item);
			} else if (nodeName.equals("element-citation")) {
				BibEntry bibEntry = ElementCitation2BibEntry
						.convert((Element) item);
				bibReference = LookupOrMatchUtils.prepareBibReference(bibEntry);
			}
			String respond = null;
			String idFromRespond = null;
				// Each selected citation gets its own query, one call per node in list order.
				respond = mrConnector.matchQuery(MRQueryPartCreator
						.createMRQueryPart(new YRichText(bibReference), messageId));
				idFromRespond = LookupOrMatchUtils.getIdFromMRRespond(respond);
			if (idFromRespond != null) {
				Element extLink = LookupOrMatchUtils.createExtLinkElement(doc,
	                     idFromRespond, MRConnector.link, processingNodeName, "mr-item-id");				
				// The new link is inserted as the first child, the same position
				// BibReferenceToNLMNode uses for quavaza-item-id.
				item.insertBefore(extLink, item.getFirstChild());
				log.info("mr id " + idFromRespond + " found for reference: "
						+ bibReference);
				log.trace("STATS#{};MR_REF_ID:{}", messageId, idFromRespond);
				changed = true;
			} else {
				log.info("no mr id found for reference: " + bibReference);
				log.trace("STATS#{};MR_REF_ID:---", messageId);
			}
		}
		return changed;
	}



	public void setMrConnector(MRConnector mrConnector) {
		this.mrConnector = mrConnector;
	}

}
