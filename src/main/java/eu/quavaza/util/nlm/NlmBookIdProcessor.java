/*
 * Obtains a book identifier from the id manager and writes it back into the book metadata of an
 * NLM document. generateId first collects candidate identifiers: a normalised ISBN, the generated
 * book ids already in the document, and, for books that are not normal, a composite of title,
 * year, volume and subtitle. An empty candidate set is rejected. Normal books use requestId, and
 * the others use requestBookId. addIdToNlm then inserts the returned id under book-meta.
 */
package eu.quavaza.util.nlm;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import java.util.HashSet;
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

public class NlmBookIdProcessor extends NlmIdProcessor {
	
	public static Identifier generateId(Document doc, IdManagerFacade idManager, String pubIdType, boolean isNormalBook)
	    throws JaxenException, DocumentException, QuavazaServiceException{
        
		NamespaceContext nsCtx = NlmProcessorHelperCommon.getNamespaceContext(doc);
		
		String bookIsbnId = null;
		String bookTitleId = null;
		String bookSubtitleId = null;
		String bookVolumeId = null;
		String bookYearId = null;

		//let's get isbn of the book
		Node isbnNode = NlmProcessorHelper.getIsbnNode(doc, nsCtx, NlmConstants.XPATH_NS_BOOK_ISBN);		
		// The ISBN is a candidate for both kinds of book, after NlmProcessorHelper.normalizeISBN.
		if (isbnNode != null) {
			bookIsbnId = NlmProcessorHelper.normalizeISBN(isbnNode.getText());
		}
		
		// Title, subtitle, volume and year are read only for non-normal books. Titles are
		// normalised, while volume and year are kept as raw text.
		if (!isNormalBook) {
			XPath bookTitleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_TITLE);
			bookTitleXPath.setNamespaceContext(nsCtx);
			Node bookTitleNode = (Node) bookTitleXPath.selectSingleNode(doc);
			if (bookTitleNode != null) {
				bookTitleId = NlmProcessorHelper.normalizeTitle(bookTitleNode.getText());
			}

			XPath bookSubtitleXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_SUBTITLE);
			bookSubtitleXPath.setNamespaceContext(nsCtx);
			Node bookSubtitleNode = (Node) bookSubtitleXPath.selectSingleNode(doc);
			if (bookSubtitleNode!=null) {
				bookSubtitleId = NlmProcessorHelper.normalizeTitle(bookSubtitleNode.getText());
			}

			XPath bookVolumeXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_VOLUME);
			bookVolumeXPath.setNamespaceContext(nsCtx);
			Node bookVolumeNode = (Node) bookVolumeXPath.selectSingleNode(doc);
			if(bookVolumeNode != null) {
				bookVolumeId = bookVolumeNode.getText();
			}
			XPath bookYearXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_YEAR);
			bookYearXPath.setNamespaceContext(nsCtx);
			Node bookYearNode = (Node) bookYearXPath.selectSingleNode(doc);
			if(bookYearNode != null) {
				bookYearId = bookYearNode.getText();
			}
		}

		Set<Identifier> ids = new HashSet<Identifier>(0);
        
        Set<Identifier> allIds = NlmProcessorHelper.getDocumentIds(doc,
                NlmProcessorHelper.TYPE_OF_GENERATED_IDS.GENERATED_BOOK_ID);
        // Non-normal books keep every generated book id, while normal books keep only those whose
        // type is pubIdType.
        if (!isNormalBook) {
            ids = allIds;
		} else {
            ids = NlmProcessorHelper.filterIdsByIdType(allIds, pubIdType);
        }
        
        if (bookIsbnId != null)
		{
			ids.add(new Identifier("isbn", bookIsbnId));			
		}
		
		// The composite is built only when a title was found. Missing year, volume or subtitle
		// pass through nullToUnknown. Example: normalised title "t", year "2001", volume "3" and
		// subtitle "s" give "t#2001#3#s".
		if (!isNormalBook && bookTitleId != null)
		{
			StringBuilder sb = new StringBuilder(bookTitleId);
			sb.append("#").append(NlmProcessorHelper.nullToUnknown(bookYearId)).append("#").
				append(NlmProcessorHelper.nullToUnknown(bookVolumeId)).append("#").append(NlmProcessorHelper.nullToUnknown(bookSubtitleId));
			ids.add(new Identifier("book-title-year-volume-subtitle", sb.toString()));	
		}

		// With no ISBN, no title and no matching generated ids there is nothing to request, so
		// DocumentException is thrown instead of calling the id manager.
		if (ids.size() == 0)
		{ //we don't have any ids so we can't do anything
			throw new DocumentException("Unable to generate book id! Neither isbn number nor book title "
					+ " nor external ids could be found within book-meta element!");			
		} 

		Identifier receivedId = null;
		if (isNormalBook) {
			receivedId = idManager.requestId(ids);
		} else {
			receivedId = idManager.requestBookId(ids);
		}
            
		return receivedId;

	}
	
    /**
     * add book 'external' id to document
     */
    public static void addIdToNlm(Document doc, DocumentFactory factory,
    		NamespaceContext nsCtx, String namespaceURI, Identifier receivedId) throws JaxenException {
            
		// The namespace context passed in must match the document so the book-meta XPath resolves.
		XPath bookXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_META);
		bookXPath.setNamespaceContext(nsCtx);
		
		Element bookMetaNode = (Element)bookXPath.selectSingleNode(doc);
		
		NlmProcessorHelperCommon.addIdElementInto(NlmConstants.BOOK_ID_ELEMENT, NlmConstants.ATTR_BOOK_ID_TYPE, receivedId, bookMetaNode, factory, namespaceURI);
	}
    
    /**
     * True only for dom4j DefaultElement nodes named BOOK_ID_ELEMENT.
     */
    protected static boolean isBookIdElement(Object element)
    {
        return element instanceof DefaultElement && NlmConstants.BOOK_ID_ELEMENT.equals(((DefaultElement)element).getName());
    }

    
}
