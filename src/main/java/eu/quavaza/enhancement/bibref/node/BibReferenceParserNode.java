/*
 * Processing node that turns plain-text references in an NLM article into structured
 * element-citation entries. process parses the message's NLM, picks each mixed-citation under
 * /article/back/ref-list/ref that holds only text, hands that text to the injected reference
 * parser through parsedText, and appends the resulting element-citation to the same ref. The whole
 * document is then written out with Saxon's identity transform and stored as the message's
 * enhanced NLM. setParser must be called before process, since parsedText uses the parser field
 * directly.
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

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;
import pl.edu.sybeto.yadda.tools.content.IReferenceParser;
import pl.edu.sybeto.yadda.tools.metadata.model.DocAuthor;
import pl.edu.sybeto.yadda.tools.metadata.model.DocMetadata;
import pl.edu.sybeto.yadda.tools.metadata.model.DocReference;

public class BibReferenceParserNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {
	private static final Logger log = LoggerFactory.getLogger(BibReferenceParserNode.class);

	/**
	 * Injected parser; parsedText calls it once for every reference that needs parsing.
	 */
	private IReferenceParser parser;

	/**
	 * Written into each generated element-citation's enhanced-by attribute to mark which node
	 * added it.
	 */
	private static String processingNodeName = "reference-parser";

	
	/**
	 * Adds a child element holding the text only when it is non-null and non-empty, so missing
	 * metadata fields produce no empty tags.
	 */
	private void createAndAddElementIfPossible(String content, String elemName, Element parent, Document doc) {
		if (content != null && content.length()>0) {
			Element element = doc.createElement(elemName);
			element.setTextContent(content);
			parent.appendChild(element);
		}
	}
	
	/**
	 * Parses the given reference text into an element-citation element.
	 * 
	 * @param text raw reference text
	 * @param doc document used to create the element
	 * @return the element-citation element, or null if the parser returned nothing
	 */
	public Element parsedText(String text, Document doc){
			
		DocReference ref = parser.parse(text);
		if (ref == null) return null;
		
		DocMetadata metadata = ref.getParsed();
		
		Element el = doc.createElement("element-citation");
		el.setAttribute("enhanced-by", processingNodeName);
		
		// Maps the parsed type to an NLM publication-type value; a null type or any type not
		// listed here leaves the attribute off.
		if (metadata.getType() != null) {
			switch (metadata.getType()) {
			case ARTICLE: el.setAttribute("publication-type", "article"); break;
			case BOOK: el.setAttribute("publication-type", "book"); break;
			case INPROCEEDINGS: el.setAttribute("publication-type", "conf-proc"); break;
			case PHDTHESIS: el.setAttribute("publication-type", "thesis"); break;
			case OTHER: el.setAttribute("publication-type", "other"); break;
			}
		}
		
		// Each author becomes a name element; surname is always written, given-names only when
		// forenames are non-null.
		if (metadata.getAuthors() != null && metadata.getAuthors().size() > 0) 
			for (DocAuthor author : metadata.getAuthors()) {
				Element name = doc.createElement("name");
				
				Element surName = doc.createElement("surname");
				surName.setTextContent(author.getSurname());
				name.appendChild(surName);
				
				if (author.getForenames() != null) {
					Element forename = doc.createElement("given-names");
					forename.setTextContent(author.getForenames());
					name.appendChild(forename);
				}
				el.appendChild(name);
			}
		
		createAndAddElementIfPossible(metadata.getTitle(), 	"article-title", 	el, doc);
		createAndAddElementIfPossible(metadata.getChapter(),"chapter-title", 	el, doc);
		
		createAndAddElementIfPossible(metadata.getJournal(), "source", el, doc);
		createAndAddElementIfPossible(metadata.getVolume(), "volume", el, doc);
		createAndAddElementIfPossible(metadata.getNumber(), "number", el, doc);
		createAndAddElementIfPossible(metadata.getYear(), "year", el, doc);
		
		createAndAddElementIfPossible(metadata.getPageFrom(),"fpage",el, doc);
		createAndAddElementIfPossible(metadata.getPageTo(),"lpage",el, doc);
		
		createAndAddElementIfPossible(metadata.getPublisher(), "publisher-name", el, doc);	
		createAndAddElementIfPossible(metadata.getCity(), "publisher-loc", el, doc);
		
		return el;
	}
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext) throws Exception {
		// Fails fast without a source record, since its id is needed for the statistics log lines.
		if (message.getSourceRecord() == null) throw new NullPointerException();
		String docId = message.getSourceRecord().getId();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities, external DTD loading and XInclude are switched off, so parsing the
		// message's NLM reads no outside resources.
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
	
		Document doc = builder.parse(new InputSource(new StringReader(message.getMessageNLM())));
		
		XPathFactory factor = XPathFactory.newInstance();
		XPath xpath = factor.newXPath();
		XPathExpression expr;
		// Only mixed-citation elements directly under a ref are considered; the ref, found as the
		// parent, receives the new element-citation after its existing children.
		expr = xpath.compile("/article/back/ref-list/ref/mixed-citation");
		NodeList mixedCitationNodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
		for (int i=0 ; i<mixedCitationNodes.getLength() ; i++){
			Node mixedCitationNode = mixedCitationNodes.item(i);
			Node refNode = mixedCitationNode.getParentNode();
			// Citations that already contain markup or are empty are left alone.
			if (parsingNeeded(mixedCitationNode)){
				String text = mixedCitationNode.getTextContent();
				
				Element elementCitationNode = parsedText(text, doc);
				
				// A null from parsedText means the parser returned nothing, so the ref stays
				// unchanged.
				if (elementCitationNode != null) {
					refNode.appendChild(elementCitationNode);
					// Logs one statistics line per reference added, tagged with the document id.
					log.trace("STATS#{}:ADDED_PARSED_RFEERENCE",docId);
				} 
			}
		}
		
		// The Saxon factory is requested by class name, so it must be on the classpath;
		// newTransformer with no stylesheet copies the DOM unchanged to text.
		TransformerFactory tFactory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", null);

		Transformer transformer = tFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		
		StringWriter sw = new StringWriter();
		StreamResult rest = new StreamResult(sw);
		transformer.transform(source, rest);
		message.setEnhancedNLM(sw.toString());
		return message;
	}


	public IReferenceParser getParser() {
		return parser;
	}

	public void setParser(IReferenceParser parser) {
		this.parser = parser;
	}
	
	/**
	 * Returns true only for a node with at least one child and no element children. Example:
	 * <mixed-citation>Smith J. 2001</mixed-citation> is true, while <mixed-citation/> and one
	 * containing <surname> are false.
	 */
	private boolean parsingNeeded(Node node){
		NodeList children = node.getChildNodes();
		if (children.getLength() == 0) return false;

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) return false;
		}

		return true;
	}	
}
