/*
 * Obtains an article identifier from the id manager and writes it back into an NLM document.
 * generateId reads the article ids already generated in the dom4j document, keeps those of the
 * requested pub-id-type and requires exactly one of them. addIdToNlm then inserts the received id
 * under the article metadata node. That node is located by a journal or a book XPath.
 * isArtIdElement recognises the inserted element type.
 */
package eu.quavaza.util.nlm;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NlmArticleIdProcessor extends NlmIdProcessor {

	private static final Logger log = LoggerFactory
			.getLogger(NlmArticleIdProcessor.class);

	/**
	 * This collects the generated article ids from the document and keeps those of pubIdType.
	 * Exactly one must remain to be passed to idManager; otherwise an QuavazaServiceException is
	 * thrown.
	 */
	public static Identifier generateId(Document doc, IdManagerFacade idManager,
											String pubIdType, boolean articleFromJournal)
	    throws JaxenException, DocumentException, QuavazaServiceException{

		// Candidates are the ids of the generated-article-id kind found in the document; filtering
		// then narrows them to pubIdType.
		Set<Identifier> allIds = NlmProcessorHelper.getDocumentIds(doc, 
                NlmProcessorHelper.TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID);
		Set<Identifier> ids = NlmProcessorHelper.filterIdsByIdType(allIds, pubIdType);
        // exactly one id of the requested pub-id-type is required
        if (ids.size() != 1 ) {
            throw new QuavazaServiceException("Problem with generating id using metadata id with pub-id-type: "+pubIdType);
        }
		
		// The id manager receives a one-element set and returns the identifier to embed with
		// addIdToNlm.
		return idManager.requestId(ids);
	}

	/**
	 * add article 'external' id to document
	 * @throws JaxenException 
	 */
	public static void addIdToNlm(Document doc, DocumentFactory factory,
			NamespaceContext nsCtx, String namespaceURI, Identifier receivedId, boolean articleFromJournal) throws JaxenException {

		XPath articleXPath = null;
		// The flag picks the XPath for an article inside journal metadata or inside book metadata.
		if (articleFromJournal) {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_JOURNAL_META);
		} else {
			articleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_BOOK_META);
		}

		// The namespace context must be set before selecting, or the namespace-prefixed XPath does
		// not resolve against the document.
		articleXPath.setNamespaceContext(nsCtx);
		Element articleMetaNode = (Element) articleXPath.selectSingleNode(doc);
		NlmProcessorHelperCommon.addIdElementInto(NlmConstants.ARTICLE_ID_ELEMENT, NlmConstants.ATTR_ART_ID_TYPE, receivedId, articleMetaNode,
				factory, namespaceURI);
  }


	/**
	 * Only dom4j DefaultElement instances whose name equals ARTICLE_ID_ELEMENT qualify; other
	 * nodes or element implementations return false.
	 */
	public static boolean isArtIdElement(Object element) {
		return element instanceof DefaultElement && NlmConstants.ARTICLE_ID_ELEMENT.equals(((DefaultElement) element).getName());
	}

   
}
