/*
 * Supplies the MathSciNet-specific pieces that AbstractMetadataMatcher calls. These are how
 * mr-item-id ext-links are found under a node, the prefix, type and label written into such links,
 * the XML batch query sent for a reference, and how an MR id is read back from the XML reply. The
 * per-node handler returns null and leaves the node as it is. No state is kept between calls
 * beyond constants.
 */
package eu.quavaza.enhancement.match.mr;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.match.AbstractMetadataMatcher;
import eu.quavaza.enhancement.match.MatchingMode;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang3.StringUtils;
import org.apache.xpath.XPathAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MrMetadataMatcher extends AbstractMetadataMatcher {
    
    private static final Logger logger = LoggerFactory.getLogger(MrMetadataMatcher.class);
    
    /** Identifies external id of item from MathSciNet as a record property. */
    private static final String MR_ITEM_ID = "mr-item-id";
    
    /** XPath used for retrieving external MathSciNet ids included in JATS file */
    protected static final String MR_EXT_LINK_XPATH = "ext-link[@ext-link-type='" + MR_ITEM_ID + "']";
    
    /** Location part related to MathSciNet integration  */
    protected static final String MR_LINK_PREFIX = "http://www.ams.org/mathscinet-getitem?mr=";

    @Override
    protected NodeList getExtLinkNodes(Node parentNode) throws TransformerException {
        return XPathAPI.selectNodeList(parentNode, MR_EXT_LINK_XPATH);
    }
    
    @Override
    protected String getExtLinkPrefix() {
        return MR_LINK_PREFIX;
    }

    @Override
    protected String getExtLinkType() {
        return MR_ITEM_ID;
    }


    @Override
    protected String getExtLinkEnhancedBy(MatchingMode matchingType) {
        // Reference matching gets the ref label, and every other MatchingMode gets the doc label.
        return (matchingType == MatchingMode.REFERENCE) ? "mr-match-ref" : "mr-match-doc";
    }
    
    @Override
    protected String handleSingleExtLinkNode(String documentId, String nlm, Document nlmDocument, Node extLinkNode,
            MatchingMode typeOfMatching) throws TransformerException {
        // Currently we have no enhancement path
        return null;
    }
 
    /**
     * Wraps the reference text and the record id in a one-item batch: mref_batch holds one
     * mref_item with outtype amsref, which holds inref and then myid, and XmlUtils serializes the
     * result. Any failure while building or serializing is logged, and null is returned instead of
     * throwing.
     */
    @Override
    protected String prepareQuery(String stringQuery, String recordId) {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        String result;
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("mref_batch");
			doc.appendChild(rootElement);

			// mref_item elements
			Element mrItem = doc.createElement("mref_item");
			rootElement.appendChild(mrItem);

			// set attribute to mref_item element
			mrItem.setAttribute("outtype", "amsref");

			// inref elements
			Element inref = doc.createElement("inref");
			// The query is added as a text node, so it stays character data in the DOM rather than
			// being parsed as markup.
			inref.appendChild(doc.createTextNode(stringQuery));

			mrItem.appendChild(inref);

			// myid elements
			Element myId = doc.createElement("myid");
			myId.appendChild(doc.createTextNode(recordId));
			mrItem.appendChild(myId);

			result = XmlUtils.documentToXml(doc);
		} catch (Exception e) {
			logger.error("Error while preparing MR query", e);
			result = null;
		}
		return result;
    }
    
    /**
     * Reads the first mrid element under mref_batch/mref_item and keeps the whole reply text as
     * the match metadata. An empty reply, a missing or blank mrid, and any parse or XPath failure
     * all give MatchResult.EMPTY; failures are only logged as warnings and are not rethrown.
     */
    @Override
    protected MatchResult getMatchResultFromIdLookupResponse(String response) {
        MatchResult result = MatchResult.EMPTY;
        if (StringUtils.isNotEmpty(response)) {
            try {
                Document doc = XmlUtils.xmlToDocument(response);
                Node mridNode = XPathAPI.selectSingleNode(doc, "//mref_batch/mref_item/mrid");
                if (mridNode != null) {
                     Element mridElement = (Element) mridNode;
                     String id = mridElement.getTextContent();
                     if (StringUtils.isNotEmpty(id)) {
                        // remove leading MR
                        if (id.startsWith("MR")) {
                            id = id.substring(2).trim();
                        }
                         result = new MatchResult(id, response);
                     }
                }
            } catch (DOMException ex) {
                logger.warn("id from mr response", ex);
            } catch (IOException ex) {
                logger.warn("id from mr response", ex);
            } catch (ParserConfigurationException ex) {
                logger.warn("id from mr response", ex);
            } catch (SAXException ex) {
                logger.warn("id from mr response", ex);
            } catch (TransformerException ex) {
                logger.warn("id from mr response", ex);
            }
        }
        return result;
    }
    
}
