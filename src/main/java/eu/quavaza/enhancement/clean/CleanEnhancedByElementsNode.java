/*
 * Strips from an NLM record every element whose enhanced-by attribute equals the node name found
 * in the process context under "enhanced-by", undoing what that enhancer added. process reads the
 * name and passes the raw NLM to removeNodes. removeNodes parses the XML, selects the matching
 * elements by XPath, detaches each one from its parent, and serializes the document only if
 * something was removed. process stores the result as the enhanced NLM only when a non-null string
 * comes back.
 */
package eu.quavaza.enhancement.clean;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * This node removes all elements enhanced by a specific node. The information about
 * the node is stored in the context under the key "enhanced-by". 
 *
 */
public class CleanEnhancedByElementsNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage>{

    
    private static final Logger log = LoggerFactory.getLogger(CleanEnhancedByElementsNode.class);
    
    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext pc)  {
        
        String id = message.getId();
        // A missing key, or a value of any type other than String, leaves the name null, and the
        // message then passes through unchanged.
        Object auxParam = pc.getAuxParam("enhanced-by");
        String processingNodeName = null;
        if (auxParam instanceof String) {
            processingNodeName = (String)auxParam;
        }
        
        String stringWithNodesRemoved = null;
        
        if (processingNodeName!=null) {
            try {
                stringWithNodesRemoved = removeNodes(message.getMessageNLM(), processingNodeName);
            } catch (ParserConfigurationException ex) {
                log.error("ParserConfigurationException while processing message" + id + " :" + ex.getMessage());
            } catch (SAXException ex) {
                log.error("SAXException while processing message" + id + " :" + ex.getMessage());
            } catch (IOException ex) {
                log.error("IOException while processing message" + id + " :" + ex.getMessage());
            } catch (TransformerException ex) {
                log.error("TransformerException while processing message" + id + " :" + ex.getMessage());
            }
            // Null here means either a parse or transform failure logged above, or no matching
            // elements, so the enhanced NLM is replaced only when something was actually removed.
            if (stringWithNodesRemoved!=null) {
                message.setEnhancedNLM(stringWithNodesRemoved);
                log.info("Elements enhanced by " + processingNodeName + " removed.");
            }
        }
        return message;
        
    }
    
    
    String removeNodes(String nlm, String processingNodeName) throws ParserConfigurationException, SAXException, IOException, TransformerException {
        
        Document doc = XmlUtils.xmlToDocument(nlm);
        String xPath = "//*[@enhanced-by='" + processingNodeName + "']";
        String result = null;
        
        NodeList nodesToRemove = XPathAPI.selectNodeList(doc, xPath);
        for (int i = 0; i < nodesToRemove.getLength(); i++) {
            Node item = nodesToRemove.item(i);
            Node parentNode = item.getParentNode();
            parentNode.removeChild(item);
        }
        // Returning null for an empty selection skips serialization and tells process that there
        // is nothing to write back.
        if (nodesToRemove.getLength() > 0) {
            result = XmlUtils.documentToXml(doc);
        }
        return result;
    }

}
