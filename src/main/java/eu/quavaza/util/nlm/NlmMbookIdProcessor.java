/*
 * Builds an identifier for a multi-volume book by reading ISBN, title, subtitle, volume and year
 * from mbook-meta, adding an ISBN id and a composite title key to the ids from
 * NlmProcessorHelper.getDocumentIds, and resolving the set through IdManagerFacade.requestMbookId.
 * addIdToNlm writes a given identifier back into mbook-meta as a book-id element. isMbookIdElement
 * recognizes such elements by name.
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
import org.dom4j.tree.DefaultElement;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;

public class NlmMbookIdProcessor extends NlmIdProcessor{
	
	public static Identifier generateId(
			Document nlm,
			IdManagerFacade idManagerFacade) throws JaxenException, DocumentException, QuavazaServiceException {

		NamespaceContext nsCtx = NlmProcessorHelperCommon.getNamespaceContext(nlm);

		String mbookIsbnId   = null;
		String mbookTitleId  = null;
		String mbookSubtitleId= null;
		String mbookVolumeId = null;
		String mbookYearId = null;

		// Unlike the ISSN lookup, getIsbnNode takes the XPath itself, here the mbook variant.
		Node mbookIsbnNode = NlmProcessorHelper.getIsbnNode(nlm,nsCtx,NlmConstants.XPATH_NS_MBOOK_ISBN);
		if(mbookIsbnNode != null){
			mbookIsbnId = NlmProcessorHelper.normalizeISBN(mbookIsbnNode.getText());
		}

		XPath mbookTitleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_MBOOK_TITLE); //$NON-NLS-1$
		mbookTitleXPath.setNamespaceContext(nsCtx);
		Node mbookTitleNode = (Node) mbookTitleXPath.selectSingleNode(nlm);
		if(mbookTitleNode != null){

			mbookTitleId = NlmProcessorHelper.normalizeTitle(mbookTitleNode.getText());
		}
		
		XPath mbookSubtitleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_MBOOK_SUBTITLE); //$NON-NLS-1$
		mbookSubtitleXPath.setNamespaceContext(nsCtx);
		Node mbookSubtitleNode = (Node) mbookSubtitleXPath.selectSingleNode(nlm);
		if(mbookSubtitleNode != null){

			mbookSubtitleId = NlmProcessorHelper.normalizeTitle(mbookSubtitleNode.getText());
		}
		
		
		// Volume and year are taken as raw text, without normalization, so stray spaces become
		// part of the composite key.
		XPath mbookVolumeXPath = new Dom4jXPath(NlmConstants.XPATH_NS_MBOOK_VOLUME); //$NON-NLS-1$
		mbookVolumeXPath.setNamespaceContext(nsCtx);
		Node mbookVolumeNode = (Node) mbookVolumeXPath.selectSingleNode(nlm);
		if(mbookVolumeNode != null){

			mbookVolumeId = mbookVolumeNode.getText();
		}
		
		
		XPath mbookYearXPath = new Dom4jXPath(NlmConstants.XPATH_NS_MBOOK_YEAR); //$NON-NLS-1$
		mbookYearXPath.setNamespaceContext(nsCtx);
		Node mbookYearNode = (Node) mbookYearXPath.selectSingleNode(nlm);
		if(mbookYearNode != null){

			mbookYearId = mbookYearNode.getText();
		}

		// The returned set is added to below and may already contain external ids, which alone
		// satisfy the emptiness check.
		Set<Identifier> ids = NlmProcessorHelper.getDocumentIds(nlm, NlmProcessorHelper.TYPE_OF_GENERATED_IDS.GENERATED_MBOOK_ID);



		if(mbookIsbnId != null){
			ids.add(new Identifier("isbn", mbookIsbnId));
		}	
		
		// Year, volume and subtitle are only used inside this key, so without a title they are
		// ignored; for title T, year 1999, volume 2 and subtitle S the key is T#1999#2#S, and any
		// missing part is replaced by what nullToUnknown returns for null, keeping four fields.
		if(mbookTitleId != null){
			//mbook title, mbook year, mbook volume, mbook subtitle
			StringBuilder sb = new StringBuilder(mbookTitleId);
			sb.append("#");
			sb.append(NlmProcessorHelper.nullToUnknown(mbookYearId));
			sb.append("#");
			sb.append(NlmProcessorHelper.nullToUnknown(mbookVolumeId));
			sb.append("#");
			sb.append(NlmProcessorHelper.nullToUnknown(mbookSubtitleId));
			ids.add(new Identifier("mbook-title-year-volume-subtitle", sb.toString()));
		}		

		// Thrown only when neither an ISBN, a title nor any external id was found.
		if(ids.size()==0){
			throw new DocumentException("Unable to generate mbook id! "+
										"Neither isbn number nor mbook title" +
										" nor external ids could be found within mbook-meta element!");
		}

		return idManagerFacade.requestMbookId(ids);  
	}

	public static void addIdToNlm(
			Document nlm,
			DocumentFactory docFactory,
			NamespaceContext nsCtx,
			String nsURI,
			Identifier quavazaId) throws JaxenException {
		XPath mbookXPath = new Dom4jXPath(NlmConstants.XPATH_NS_MBOOK_META); //$NON-NLS-1$
		mbookXPath.setNamespaceContext(nsCtx);

		// The document must contain mbook-meta directly under front; otherwise null is what
		// addIdElementInto receives.
		Element mbookMetaNode = (Element) mbookXPath.selectSingleNode(nlm);
		NlmProcessorHelperCommon.addIdElementInto(NlmConstants.MBOOK_ID_ELEMENT,NlmConstants.ATTR_MBOOK_ID_TYPE, quavazaId, mbookMetaNode, docFactory, nsURI);
	}
	
	/**
	 * Shorthand to interrogate an object about being a certain kind of element.
	 */
	protected static boolean isMbookIdElement(Object element) {
		// Only DefaultElement instances pass, and since the name constant is book-id, any book-id
		// element matches, whether it sits under mbook-meta or book-meta.
		return element instanceof DefaultElement && NlmConstants.MBOOK_ID_ELEMENT.equals(((DefaultElement) element).getName());
	}
	
}
