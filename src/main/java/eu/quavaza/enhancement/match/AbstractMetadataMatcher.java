package eu.quavaza.enhancement.match;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.common.citation.QuavazaYToBibEntryTransformer;
import eu.quavaza.util.nlm.BibReferencesFromNlm;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;
import org.apache.xpath.XPathAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.analysis.bibref.BibEntry;
import pl.edu.sybeto.yadda.analysis.bibref.BibReferenceGenerator;
import pl.edu.sybeto.yadda.analysis.bibref.YToBibEntryTransformer;

/**
 * Implementation of a metadata matcher that is matching metadata for document
 * and its references. Matching is done for documents and references separately.
 * Obtained identifiers are added as ext-link elements to the processed NLM.
 * 
 * Main features of this class are: - traversing the document and detecting all
 * references / nodes that require metadata matching - calling the connector for
 * each detected node (document or reference) - adding obtained identifier to the
 * processed node - collecting statistics for the whole matching process
 * 
 * 
 */
public abstract class AbstractMetadataMatcher implements MetadataMatcher {

	/**
	 * Both kinds of citation element, at any depth.
	 */
	protected static final String REFS_XPATH = "//element-citation | //mixed-citation";
	/**
	 * selectSingleNode takes the first article-meta or book-meta in document order.
	 */
	protected static final String ARTICLE_OR_BOOK_META_XPATH = "//*[self::article-meta|self::book-meta]";
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private final YToBibEntryTransformer bibEntryTransformer = new QuavazaYToBibEntryTransformer();
	private final BibReferenceGenerator bibReferenceGenerator = new BibReferenceGenerator();
	private Connector connector;

	protected MetadataMatchStats stats = new MetadataMatchStats();
	/**
	 * Partial statistics are logged each time the document count is a multiple of this value, so
	 * it must never be zero.
	 */
	private int statsLoggingThreshold = 200;

	
	/**
	 * Immutable pair of the matched identifier and the matched metadata.
	 */
	public static class MatchResult {
		private final String id;
		private final String matchMetadata;
		
		/**
		 * Has a null id, so isEmpty() is true.
		 */
		public static final MatchResult EMPTY = new MatchResult(null, null);
		
		public MatchResult(String id, String matchMetadata) {
			super();
			this.id = id;
			this.matchMetadata = matchMetadata;
		}
		
		public String getId() {
			return id;
		}
		
		public String getMatchMetadata() {
			return matchMetadata;
		}
		
		/**
		 * Only the id decides: a null or "" id counts as no match, even when metadata is present.
		 */
		public boolean isEmpty() {
			return StringUtils.isEmpty(id);
		}
	}
	
	
	/**
	 * Prefix of the external link added to the document.
	 * 
	 * @return  extLink prefix value
	 */
	protected abstract String getExtLinkPrefix();
	
	/**
	 * Type of external link added to document.
	 * 
	 * @return  extLink type
	 */
	protected abstract String getExtLinkType();
	
	/**
	 * Name of the current metadata matcher.
	 *
	 * @param matchingMode  type of matching (document/reference)
	 * 
	 * @return value of enhanced-by attribute
	 */
	protected abstract String getExtLinkEnhancedBy(MatchingMode matchingMode);
	
	/**
	 * Returns ext-link nodes that belong to the given parent node
	 * (document or reference).
	 * 
	 * @param parentNode document or reference node
	 * 
	 * @return ext-link nodes of the given parent node
	 * 
	 * @throws TransformerException
	 */
	protected abstract NodeList getExtLinkNodes(Node parentNode)
			throws TransformerException;

	/**
	 * Handles a parent node that already contains exactly one ext-link node.
	 * 
	 * @param recordId id of the processed record
	 * @param nlm current document processed as a plain string
	 * @param nlmDocument current document processed as a DOM document
	 * @param extLinkNode the single ext-link node of the parent node
	 * @param typeOfMatching type of matching (document/reference)
	 * 
	 * @return metadata matched to the given node
	 * 
	 * @throws TransformerException
	 */
	protected abstract String handleSingleExtLinkNode(String recordId,
			String nlm, Document nlmDocument, Node extLinkNode,
			MatchingMode typeOfMatching) throws TransformerException;

	/**
	 * Creates a query to the external matcher on the basis of a given metadata.
	 * 
	 * @param metadata   metadata used to prepare a query
	 * @param recordId   id of the record for which the query should be created
	 * 
	 * @return metadata formatted as a query
	 */
	protected abstract String prepareQuery(String metadata, String recordId);

	/**
	 * Parses the response of the id lookup call and returns a pair which
	 * consists of obtained identifier and matched metadata.
	 * 
	 * @param response    MetadataMatcher tool response
	 * 
	 * @return match result (may be empty)
	 * 
	 * @throws MetadataMatcherException
	 */
	protected abstract MatchResult getMatchResultFromIdLookupResponse(String response)
			throws MetadataMatcherException;
	
	/**
	 * Parses the response of the match call and returns a pair which consists
	 * of obtained identifier and matched metadata. By default the id lookup
	 * response parsing is used.
	 *  
	 * @param response    matcher tool response
	 * 
	 * @return match result (may be empty)
	 * 
	 * @throws MetadataMatcherException
	 */
	protected MatchResult getMatchResultFromMatchResponse(String response)
			throws MetadataMatcherException {
	    return getMatchResultFromIdLookupResponse(response);
	}

	@Override
	public MatchedMetadataHolder matchDocumentMetadata(String id, String nlm)
			throws TransformationException, ParserConfigurationException,
			SAXException, IOException, TransformerException {

		MatchedMetadataHolder result;
		Document nlmDocument = XmlUtils.xmlToDocument(nlm);
		Node articleOrBookMetaNode = XPathAPI.selectSingleNode(nlmDocument,
				ARTICLE_OR_BOOK_META_XPATH);
		// Without article or book metadata, no query is made. The case counts as a preparation
		// error and the input string is returned unchanged.
		if (articleOrBookMetaNode == null) {
			stats.incrementQueryPreparationError();
			result = new MatchedMetadataHolder(nlm);
		} else {
			String response = getResponseAndModifyNlm(id, nlm, nlmDocument,
					articleOrBookMetaNode, MatchingMode.DOCUMENT);
			// Serialized again after any ext-link changes, so the output text may differ from the
			// input even when nothing was matched.
			String enhancedNlm = XmlUtils.documentToXml(nlmDocument);
			result = new MatchedMetadataHolder(enhancedNlm, response);
		}

		// Both match methods share this counter, so the threshold counts calls of either kind.
		int docCount = stats.incrementDocument();
		if (docCount % statsLoggingThreshold == 0) {
			logger.info("Partial metadata matching statistics:\n\t{}",
					stats.getStats("\n\t"));
		}

		return result;
	}

	@Override
	public String matchReferencesMetadata(String id, String nlm)
			throws TransformationException, ParserConfigurationException,
			SAXException, IOException, TransformerException {

		Document nlmDocument = XmlUtils.xmlToDocument(nlm);

		NodeList referencesNodeList = getReferencesNodes(nlmDocument);
		// Walks references from last to first. Each reference's matched metadata is discarded;
		// only the DOM changes are kept.
		for (int i = referencesNodeList.getLength() - 1; i >= 0; i--) {
			// Counted before the lookup, including references for which no query can be prepared.
			stats.incrementReference();
			Node referenceNode = referencesNodeList.item(i);
			getResponseAndModifyNlm(id, nlm, nlmDocument, referenceNode,
					MatchingMode.REFERENCE);
		}

		int docCount = stats.incrementDocument();
		if (docCount % statsLoggingThreshold == 0) {
			logger.info("Partial metadata matching statistics:\n\t{}",
					stats.getStats("\n\t"));
		}

		return XmlUtils.documentToXml(nlmDocument);
	}

	@Override
	public MetadataMatchStats getStats() {
		return this.stats;
	}

	/**
	 * Returns reference nodes for which metadata matching may be done.
	 * 
	 * @param nlmAsDocument   NLM document represented as a DOM document
	 * 
	 * @return nodes which can be further processed
	 * 
	 * @throws TransformerException
	 */
	private NodeList getReferencesNodes(Document nlmAsDocument)
			throws TransformerException {
		return XPathAPI.selectNodeList(nlmAsDocument, REFS_XPATH);
	}

	/**
	 * If the provided node has exactly one ext-link, delegates to
	 * handleSingleExtLinkNode. Otherwise performs the following actions:
	 * 
	 * 1. calls the matcher tool (with a query created for the provided node)
	 * 2. parses not-empty response in order to obtain match result
	 * 3. removes all ext-link elements of the provided node
	 * (document or reference)
	 * 4. adds the match result information to the document XML tree
	 * 
	 * @param recordId   processed record id
	 * @param nlm        processed NLM document represented as a plain string
	 * @param nlmDocument processed NLM document represented as a DOM document
	 * @param parentNode node which can be further processed
	 * @param typeOfMatching type of matching (document/reference)
	 * 
	 * @return matched metadata, or null if nothing was matched
	 * 
	 * @throws TransformerException
	 */
	private String getResponseAndModifyNlm(String recordId, String nlm,
			Document nlmDocument, Node parentNode, MatchingMode typeOfMatching)
			throws TransformerException {

		String result = null;

		NodeList extLinksNodes = getExtLinkNodes(parentNode);

		// With exactly one ext-link the subclass decides. With none or several, the external tool
		// is queried and a usable response replaces all of them.
		if (extLinksNodes.getLength() == 1) {
			Node extLinkNode = extLinksNodes.item(0);
			result = handleSingleExtLinkNode(recordId, nlm, nlmDocument,
					extLinkNode, typeOfMatching);
		} else {
			ConnectorResult lookupResult = lookupByReference(recordId, nlm, parentNode, typeOfMatching);
			// If no query could be prepared or the response is empty, the existing ext-links are
			// kept and null is returned.
			if (lookupResult == null || !lookupResult.isNotEmpty()) {
				return result;
			}
			try {
				MatchResult matchResult = getMatchResultFromMatchResponse(lookupResult.getResponseBody());
				// Ext-links are removed once the response has parsed, even when the match is
				// empty, so an empty match leaves the node with none. A parsing error happens
				// first and keeps them.
				removeTags(extLinksNodes, recordId);
				if (matchResult.isEmpty()) {
					stats.incrementNoMatchResult();
				} else {
					addExtLinkToNlm(recordId, nlmDocument, matchResult.getId(),
							parentNode, typeOfMatching);
					result = matchResult.getMatchMetadata();
				}
			} catch (MetadataMatcherException e) {
				logger.warn("Metadata matcher response parsing error: ", e);
				stats.incrementResponseParsingErrors();
			}
		}
		return result;
	}

	/**
	 * Adds an ext-link element with the given identifier as the first child of the parent node.
	 * 
	 * @param documentId  processed record id
	 * @param nlmDocument document's NLM represented as a DOM document
	 * @param extLinkId   external link identifier
	 * @param parentNode  node to which the given ext-link should be added
	 * @param matchingType type of matching
	 */
	protected void addExtLinkToNlm(String documentId, Document nlmDocument,
			String extLinkId, Node parentNode, MatchingMode matchingType) {

		String enhancedBy = getExtLinkEnhancedBy(matchingType);
		String extLinkPrefix = getExtLinkPrefix();
		String extLinkType = getExtLinkType();

		Element newExtLinkElement = MetadataMatcherUtils.createExtLinkElement(
				nlmDocument, extLinkId, extLinkPrefix, enhancedBy, extLinkType);

		// Inserted as the first child. For a node with no children, insertBefore with a null
		// reference appends the element.
		parentNode.insertBefore(newExtLinkElement, parentNode.getFirstChild());

		logger.debug("Ext link (type={}, enhancedBy={}, id={}) has been added to document {}", new Object[] {
				extLinkType, enhancedBy, extLinkId, documentId });

		// Every successful match is counted here, including calls made by subclasses.
		stats.incrementSuccessfulMatch();
	}

	/**
	 * Removes provided list of nodes from nlm XML tree.
	 * 
	 * @param nodeList list of nodes to remove
	 * @param recordId processed record id (for logger only)
	 */
	private void removeTags(NodeList nodeList, String recordId) {
		// Removes from the last item so a removal never shifts an index still to be visited.
		for (int i = nodeList.getLength() - 1; i >= 0; i--) {
			Node node = nodeList.item(i);

			logger.debug("Tag with value: {} has been removed from document {}",
					node.getTextContent(), recordId);

			node.getParentNode().removeChild(node);
		}
	}

	/**
	 * Connects to the external tool (via ID lookup method) in order to obtain an identifier
	 *  (and possibly metadata) for the provided record.
	 * 
	 * @param id   id obtained from the external system
	 * 
	 * @return tool response
	 */
	protected ConnectorResult lookupById(String id) {
		// Passes this matcher's stats object to the connector.
		return connector.lookUpQuery(id, stats);
	}

	/**
	 * Connects to the external tool (via match method) in order to obtain an identifier
	 *  (and possibly metadata) for the provided reference node (of provided referenceNodeType).
	 * 
	 * @param recordId   current processed record id
	 * @param nlm        current processed NLM document represented as a plain string
	 * @param node       the node sent to the external tool
	 * @param typeOfMatching type of matching (document/reference)
	 * 
	 * @return null - if no query could be prepared, else - tool response
	 */
	protected ConnectorResult lookupByReference(String recordId, String nlm,
			Node node, MatchingMode typeOfMatching) {

		String reference;
		// Document mode ignores the node and builds the reference from the whole NLM string.
		// Reference mode uses the citation node itself.
		if (typeOfMatching.equals(MatchingMode.DOCUMENT)) {
			reference = prepareBibReference(MetadataMatcherUtils.getElement(nlm));
		} else { 
			reference = prepareBibReference(node);
		}

		// An empty reference and an empty query are both counted as one preparation error, and the
		// connector is not called.
		String query = StringUtils.isEmpty(reference) ? null : prepareQuery(
				reference, recordId);
		ConnectorResult result;
		if (StringUtils.isEmpty(query)) {
			stats.incrementQueryPreparationError();
			result = null;
		} else {
			result = connector.matchQuery(query, stats);
		}

		return result;
	}

	/**
	 * Produces bib reference for further processing by an external tool.
	 * 
	 * @param node node which is further processing in the external tool
	 * 
	 * @return bibliographic reference, or null for unsupported citation types
	 */
	private String prepareBibReference(Node node) {
		String result = null;
		String citationType = node.getNodeName();
		// Only mixed-citation and element-citation are supported; any other node name yields null.
		if (citationType.equals("mixed-citation")) {
			result = BibReferencesFromNlm.getReferenceFromMC(node);
		} else if (citationType.equals("element-citation")) {
			BibEntry bibEntry = ElementCitation2BibEntry
					.convert((Element) node);
			result = prepareBibReference(bibEntry);
		}
		
		return result;
	}
	
	/**
	 * Converts current YElement document to the BibEntry entity and formats it
	 * as a bibliographic reference string.
	 * 
	 * @param article  document represented as YElement
	 * 
	 * @return bibliographic reference
	 */
	private String prepareBibReference(YElement article) {
		String result = null;
		try {
			BibEntry bibEntry = bibEntryTransformer.convert(article);
			result = bibReferenceGenerator.toBibReference(bibEntry,
					"Plain MLA Based");
		} catch (TransformationException ex) {
			logger.error("problem with bib reference", ex);
		}

		return result;
	}
	
	private String prepareBibReference(BibEntry bibEntry) {
		// Uses the same reference style as the YElement overload.
		return bibReferenceGenerator.toBibReference(bibEntry, "Plain MLA Based");
	}
	
	@Required
	public void setConnector(Connector connector) {
		this.connector = connector;
	}

}
