/*
 * Adds structured citations to an NLM-style XML article held in the message. process parses the
 * message XML and selects each `mixed-citation` under `/article/back/ref-list/ref`. For each one
 * that holds no child elements, it passes the text to the injected `BibReferenceParser`, and
 * `parsedText` turns the resulting `BibEntry` into an `element-citation` element. That element is
 * appended to the same `ref`, and the modified document is serialized into the message's enhanced
 * NLM. `setParser` must be called before `process`, since `parsedText` calls the parser
 * unconditionally.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.io.StringReader;
import java.io.StringWriter;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.analysis.bibref.BibEntry;
import pl.edu.sybeto.yadda.analysis.bibref.BibReferenceParser;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class BibReferenceHMMParserNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

    private static final Logger log = LoggerFactory.getLogger(BibReferenceHMMParserNode.class);

    /**
     * Left null until `setParser` is called; `parsedText` would then throw `NullPointerException`
     * on its first call.
     */
    private BibReferenceParser<BibEntry> parser;
    
    /**
     * Written into the `enhanced-by` attribute of every `element-citation` this node creates.
     */
    private static String processingNodeName = "reference-parser";
    
    /**
     * Skips null or empty values, so no empty child elements are produced for missing `BibEntry`
     * fields.
     */
    private void createAndAddElementIfPossible(String content, String elemName, Element parent, Document doc) {
    	if(content!=null && content.length()>0) {
    		Element element = doc.createElement(elemName);
    		element.setTextContent(content);
    		parent.appendChild(element);
    	}
    }
    
    /**
     * Returns null when the parser yields no entry, and the caller then adds nothing to the `ref`;
     * otherwise builds a detached element owned by `doc`, which the caller must append.
     */
    public Element parsedText(String text, Document doc) {
    	BibEntry ref = parser.parseBibReference(text);
    	if(ref==null) {
    		return null;
    	} else {
    		Element el = doc.createElement("element-citation");
    		el.setAttribute("enhanced-by",processingNodeName);
    		// An entry with no `type` gets no `publication-type` attribute, while any unlisted
    		// type value becomes "other".
    		if(ref.getFirstFieldValue("type")!=null) {
    			if("article".equals(ref.getFirstFieldValue("type"))) {
    				el.setAttribute("publication-type", "article");
    			} else if("book".equals(ref.getFirstFieldValue("type"))) {
    				el.setAttribute("publication-type", "book");
    			} else if("inproceedings".equals(ref.getFirstFieldValue("type"))) {
    				el.setAttribute("publication-type", "conf-proc");
    			} else if("phdthesis".equals(ref.getFirstFieldValue("type"))) {
    				el.setAttribute("publication-type", "thesis");
    			} else {
    				el.setAttribute("publication-type", "other");
    			}
    		}
    		// Each author value is split at its first comma: "Smith, John" gives surname "Smith"
    		// and given-names "John", while "Smith" alone gives only a surname.
    		if(ref.getAllFields("author")!=null && ref.getAllFields("author").size()>0) {
    			for(String author: ref.getAllFieldValues("author")) {
    				Element name = doc.createElement("name");
    				Element surName = doc.createElement("surname");
    				surName.setTextContent(author.replaceFirst(",.*$",""));
    				name.appendChild(surName);
    				if(author.matches(".*,.*")) {
    					Element forename = doc.createElement("given-names");
    					forename.setTextContent(author.replaceFirst("^[^,]*, *",""));
    					name.appendChild(forename);
    				}
    				el.appendChild(name);
    			}
    		}
    		createAndAddElementIfPossible(ref.getFirstFieldValue("title"),"article-title",el,doc);
    		createAndAddElementIfPossible(ref.getFirstFieldValue("journal"),"source",el,doc);
    		createAndAddElementIfPossible(ref.getFirstFieldValue("volume"),"volume",el,doc);
    		createAndAddElementIfPossible(ref.getFirstFieldValue("number"),"number",el,doc);
    		createAndAddElementIfPossible(ref.getFirstFieldValue("year"),"year",el,doc);
    		// A range like "12--34" gives fpage "12" and lpage "34"; a value without "--" such as
    		// "12" is copied into both.
    		if(ref.getFirstFieldValue("pages")!=null) {
    			createAndAddElementIfPossible(ref.getFirstFieldValue("pages").replaceFirst("--.*$", ""), "fpage", el, doc);
    			createAndAddElementIfPossible(ref.getFirstFieldValue("pages").replaceFirst("^.*--", ""), "lpage", el, doc);
    		}
    		createAndAddElementIfPossible(ref.getFirstFieldValue("publisher"), "publisher-name", el, doc);
    		createAndAddElementIfPossible(ref.getFirstFieldValue("location"), "publisher-loc", el, doc);
    		return el;
    	}

    }
    
    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext) throws Exception {
    	// A message without a source record is rejected before any parsing, since its id is needed
    	// for the stats log.
    	if(message.getSourceRecord()==null) {
    		throw new NullPointerException();
    	} else {
    		String docId = message.getSourceRecord().getId();
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    	factory.setNamespaceAware(true);
	    	// do not resolve external entities or load an external DTD named in the incoming document
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
    		Document doc = builder.parse(new InputSource(new StringReader(message.getMessageNLM())));
	    	XPathFactory factor = XPathFactory.newInstance();
	    	XPath xpath = factor.newXPath();
	    	// The path has no prefixes, so it matches only elements in no namespace; citations in
	    	// a namespaced document are not selected.
	    	XPathExpression expr = xpath.compile("/article/back/ref-list/ref/mixed-citation");
	    	NodeList mixedCitationNodes = (NodeList) expr.evaluate(doc,XPathConstants.NODESET);
	    	for(int i=0; i<mixedCitationNodes.getLength(); i++) {
	    		Node mixedCitationNode = mixedCitationNodes.item(i);
	    		// The parent `ref` is kept so the new citation is added beside the original
	    		// `mixed-citation`, not replacing it.
	    		Node refNode = mixedCitationNode.getParentNode();
	    		// parse only mixed citations holding plain text
	    		if(parsingNeeded(mixedCitationNode)) {
		    		String text = mixedCitationNode.getTextContent();
		    		Element elementCitationNode = parsedText(text, doc);
		    		if(elementCitationNode!=null) {
		    			refNode.appendChild(elementCitationNode);
		    			// Emits one trace line per added reference, keyed by document id, for
		    			// counting.
		    			log.trace("STATS#{}:ADDED_PARSED_RFEERENCE",docId);
		    		}
	    		}
	    	}
	    	// Requests the Saxon implementation by class name, so Saxon must be on the classpath;
	    	// `newTransformer()` with no stylesheet performs an identity copy that serializes
	    	// `doc`.
	    	TransformerFactory tFactory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", null);
	    	Transformer transformer = tFactory.newTransformer();
		    DOMSource source = new DOMSource(doc);
	    	StringWriter sw = new StringWriter();
	    	StreamResult rest = new StreamResult(sw);
	    	transformer.transform(source, rest);
	    	// The parsed input string is not changed; the result goes into a separate enhanced
	    	// field.
	    	message.setEnhancedNLM(sw.toString());
    	}
        return message;
    }

    public BibReferenceParser<BibEntry> getParser() {
        return parser;
    }

    public void setParser(BibReferenceParser<BibEntry> parser) {
        this.parser = parser;
    }

    /**
     * Returns true only when the node has at least one child and none is an element. For example,
     * `<mixed-citation>Smith J. 2001</mixed-citation>` returns true, while one containing a
     * `<year>` child returns false.
     */
    private boolean parsingNeeded(Node node) {
    	NodeList children = node.getChildNodes();
    	// node need unstructured data for parser
    	if(children.getLength()==0)
    		return false;
    	// when no structure in node than continue
    	for(int i=0;i<children.getLength();i++) {
    		Node child = children.item(i);
    		if(child.getNodeType()==Element.ELEMENT_NODE)
    			return false;
    	}
    	return true;
    }
}
