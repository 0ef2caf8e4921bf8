/*
 * Merges several metadata XML parts into one. The first part is parsed as the base document, and
 * each remaining part is parsed and merged into it by the injected documentMerger. Every
 * quavaza-id article-id in the result is then set to the new eID, and the result keeps the base
 * part's partId under that eID. An empty input gives an empty list, and any parsing, merging or
 * serialising failure is rethrown wrapped in a RuntimeException.
 */
package eu.quavaza.processing.merger;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.merger.zbmath.api.Merger;
import eu.quavaza.service.storage.MetadataPart;

import java.util.Collections;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GeneralMetaDataItemRecordMerger implements MetaDataItemRecordMerger {

    Merger<Document, Document> documentMerger;
    
    private String QUAVAZA_ID_XPATH = "/article/front/article-meta/article-id[@pub-id-type=\"quavaza-id\"]";

    @Override
    public List<MetadataPart> merge(List<MetadataPart> parts, String newPartEid) {
        try {
            if (!parts.isEmpty()) {
                return Collections.singletonList(mergeInternal(parts, newPartEid));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return Collections.emptyList();
    }

    protected MetadataPart mergeInternal(List<MetadataPart> parts, String newPartEid) throws Exception {
        // prepare data for merger

        MetadataPart basePart = parts.remove(0);
        // The remove(0) above takes the base out of the caller's own list, so that list must be
        // modifiable and is one element shorter after the call.
        Document baseDocument = stringToDocument(basePart.getContent());

        mergeParts(baseDocument, parts);
        // Runs after merging, so quavaza-id article-ids copied in from other parts also get
        // newPartEid.
        replaceQuavazaId(baseDocument, newPartEid);

        return new MetadataPart(newPartEid, basePart.getPartId(), documentToString(baseDocument));
    }
    
    private void replaceQuavazaId (Document nlm, String newPartEid) {
        
        try {
            NodeList quavazaIds = XPathAPI.selectNodeList(nlm, QUAVAZA_ID_XPATH);
            // Each matched article-id gets newPartEid as its whole text; if the XPath evaluation
            // throws, the ids stay unchanged and no error reaches the caller.
            for(int i = quavazaIds.getLength() - 1; i >= 0; i--) {
                Node quavazaIdTag = quavazaIds.item(i);
                quavazaIdTag.setTextContent(newPartEid);
                
            }
        } catch (TransformerException e) {
            
        }
    }

    protected void mergeParts(Document baseDocument, List<MetadataPart> parts) throws Exception {
        for (MetadataPart metadataPart : parts) {
            Document extraDataDocument = stringToDocument(metadataPart.getContent());
            documentMerger.process(baseDocument, extraDataDocument);
        }
    }

    protected Document stringToDocument(String content) throws Exception {
        return XmlUtils.xmlToDocument(content);
    }

    protected String documentToString(Document doc) throws Exception {
        return XmlUtils.documentToXml(doc);
    }

    /**
     * Must be set before merging two or more parts, since mergeParts calls documentMerger once for
     * each extra part.
     */
    public void setDocumentMerger(Merger<Document, Document> documentMerger) {
        this.documentMerger = documentMerger;
    }

}
