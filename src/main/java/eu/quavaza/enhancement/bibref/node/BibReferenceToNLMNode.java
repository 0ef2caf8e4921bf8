/*
 * Keeps the quavaza-item-id ext-links in an NLM article's citations in step with the reference ids
 * held by a BibReferenceBrowseRelationManager. process fetches the triples for the message id and
 * indexes them by position. It then parses the NLM into a DOM and removes, rewrites or creates
 * each citation's link by whether its position has an id. Finally it serialises the DOM into the
 * message's enhanced NLM.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.enhancement.bibref.BibReferenceBrowseRelationManager;
import eu.quavaza.enhancement.bibref.BibReferenceTriple;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class BibReferenceToNLMNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

    /**
     * Source of the position-to-id triples; it stays null until setBibReferenceRelationManager is
     * called, and process dereferences it before anything else.
     */
    protected BibReferenceBrowseRelationManager bibReferenceRelationManager;
    
    //FIXME: there should be no hardcoded name!
    private static String nodeName = "icm-reference-matcher";
    
    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage input, ProcessContext ctx) throws Exception {
        Set<BibReferenceTriple> references = bibReferenceRelationManager.getReferencedIdsAndLock(input.getId());
        
        // Keys are the 1-based reference positions; if two triples share a position, the one
        // iterated last wins, and Set iteration order is not fixed.
        Map<Integer,String> referencesMap = new HashMap<Integer, String>();
        for(BibReferenceTriple refTriple:references){
            referencesMap.put(refTriple.getBibReferencePosition(), refTriple.getBibReferenceId());
        }
                
        // Checked only after the manager call, so a message with no source record still has its
        // references fetched before the exception is thrown.
        if (input.getSourceRecord()==null){
            throw new NullPointerException();
        }
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // external entities and an external DTD are not loaded while parsing the NLM
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new InputSource(new StringReader(input.getMessageNLM())));
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();
        // The union returns both citation kinds together in document order, so index i counts them
        // as one sequence: the third citation of either kind has i = 2 and is looked up as
        // position 3.
        XPathExpression expr = xpath.compile("/article/back/ref-list/ref/element-citation | /article/back/ref-list/ref/mixed-citation");
        NodeList refNodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
                
        for(int i=0;i<refNodes.getLength();i++){
            Node refNode = refNodes.item(i); 
            // NODE returns only the first matching ext-link. Any further quavaza-item-id links are
            // left untouched.
            Node extLink = (Node) xpath.evaluate("ext-link[@ext-link-type='quavaza-item-id']", refNode, XPathConstants.NODE);
            // Positions beyond the number of citations are never visited, and a citation with
            // neither a link nor an id is left as it is.
            if (extLink!=null && referencesMap.get(i+1)==null){
                refNode.removeChild(extLink);
            }
            if (extLink!=null && referencesMap.get(i+1)!=null){
                // Only the text is replaced; the existing link keeps its attributes, including any
                // enhanced-by value it already had.
                extLink.setTextContent(referencesMap.get(i+1));
            }
            if (extLink==null&&referencesMap.get(i+1)!=null){
                Element el = doc.createElement("ext-link");
                el.setAttribute("enhanced-by", nodeName);
                el.setAttribute("ext-link-type", "quavaza-item-id");
                el.setTextContent(referencesMap.get(i+1));
                refNode.insertBefore(el, refNode.getFirstChild());
            }
        }
        // The factory is requested by class name, so Saxon must be on the classpath; the
        // transformer has no stylesheet and copies the DOM to text unchanged.
        TransformerFactory tFactory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", null);
        Transformer transformer = tFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(source, result);
        
        input.setEnhancedNLM(writer.toString());
        return input;
    }
    
    public void setBibReferenceRelationManager(BibReferenceBrowseRelationManager bibReferenceRelationManager) {
        this.bibReferenceRelationManager = bibReferenceRelationManager;
    }
}
