/*
 * Builds a journal identifier by reading the print ISSN, electronic ISSN and journal title from
 * the NLM document, normalizing them, adding them to the ids NlmProcessorHelper.getDocumentIds
 * already collects, and asking the IdManagerFacade to resolve the set. addIdToNlm then writes a
 * returned identifier back as a journal-id element inside journal-meta. generateId derives its
 * namespace context from the document itself, while addIdToNlm relies on the caller's context and
 * namespace URI.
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
import org.dom4j.Node;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;

public class NlmJournalIdProcessor extends NlmIdProcessor{

	public static Identifier generateId(
			Document nlm,
			IdManagerFacade idManagerFacade) throws JaxenException, DocumentException, QuavazaServiceException {

		NamespaceContext nsCtx = NlmProcessorHelperCommon.getNamespaceContext(nlm);

		String journalIdPartIssn  = null;
		String journalIdPartEIssn = null;
		String journalIdPartTitle = null;

		// The ISSN type string picks which issn element is read; a null node simply leaves that
		// part out of the id set.
		Node journalIssnNode = NlmProcessorHelper.getIssnNode(nlm,nsCtx,NlmConstants.ISSN_TYPE_PPUB);
		if(journalIssnNode != null){
			journalIdPartIssn = NlmProcessorHelper.normalizeISSN(journalIssnNode.getText());
		}

		Node eJournalIssnNode = NlmProcessorHelper.getIssnNode(nlm,nsCtx,NlmConstants.ISSN_TYPE_EPUB); 
		if(eJournalIssnNode != null){
			journalIdPartEIssn = NlmProcessorHelper.normalizeISSN(eJournalIssnNode.getText());
		}

		// When several titles match, selectSingleNode returns the first in document order.
		XPath jTitleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_JOURNAL_TITLE); //$NON-NLS-1$
		jTitleXPath.setNamespaceContext(nsCtx);
		Node jTitleNode = (Node) jTitleXPath.selectSingleNode(nlm);
		if(jTitleNode != null){

			journalIdPartTitle = NlmProcessorHelper.normalizeTitle(jTitleNode.getText());
		}

		// The returned set is added to below, so it must be modifiable; it may already hold
		// external ids, which alone are enough to avoid the exception.
		Set<Identifier> ids = NlmProcessorHelper.getDocumentIds(nlm, NlmProcessorHelper.TYPE_OF_GENERATED_IDS.GENERATED_JOURNAL_ID);

		if(journalIdPartIssn != null){
			ids.add(new Identifier("issn", journalIdPartIssn));
		}		
		if(journalIdPartEIssn != null){
			ids.add(new Identifier("e-issn", journalIdPartEIssn));
		}		
		if(journalIdPartTitle != null){
			ids.add(new Identifier("journal-title", journalIdPartTitle));
		}
		
		// Thrown only when no ISSN, no title and no pre-existing id was found, so the facade never
		// receives an empty set.
		if(ids.size()==0){
			throw new DocumentException("Unable to generate journal id! "+
										"Neither issn number nor journal title " +
										" nor external ids could be found within journal-meta element!");
		}

		return idManagerFacade.requestJournalId(ids);   
	}

	public static void addIdToNlm(
			Document nlm,
			DocumentFactory docFactory,
			NamespaceContext nsCtx,
			String nsURI,
			Identifier quavazaId) throws JaxenException {
		XPath journalXPath = new Dom4jXPath(NlmConstants.XPATH_NS_JOURNAL_META); //$NON-NLS-1$
		journalXPath.setNamespaceContext(nsCtx);

		// The document must contain journal-meta; otherwise selectSingleNode yields null and that
		// null is what addIdElementInto receives.
		Element journalMetaNode = (Element) journalXPath.selectSingleNode(nlm);
		NlmProcessorHelperCommon.addIdElementInto(NlmConstants.JOURNAL_ID_ELEMENT,NlmConstants.ATTR_JOURNAL_ID_TYPE, quavazaId, journalMetaNode, docFactory, nsURI);
	}

}
