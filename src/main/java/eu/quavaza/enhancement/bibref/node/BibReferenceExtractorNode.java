/*
 * Fills the reference list of an NLM article with references extracted from the document's plain
 * text. The NLM is parsed into a DOM, and existing references decide whether extraction runs. The
 * text comes from enhanced/text, or else plaintext/text. Every existing ref under
 * /article/back/ref-list is replaced by one ref wrapping a mixed-citation per extracted string.
 * The DOM is then serialized back as the enhanced NLM. Storage, extractor and the overriding flag
 * are set through setters before process is called.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.enhancement.bibref.EnhancementUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.QuavazaStorage;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.analysis.bibref.IBibReferenceExtractor;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * process step for extracting bib reference to enriched NLM
 */

public class BibReferenceExtractorNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private static final Logger log = LoggerFactory.getLogger(BibReferenceExtractorNode.class);

	private QuavazaStorage storage;

	/**
	 * When true, references are re-extracted even if the article already has some; when false,
	 * extraction runs only if they are ABSENT.
	 */
	private boolean overriding = false;

	private IBibReferenceExtractor extractor;

	/**
	 * Written as the enhanced-by attribute of any ref-list this node creates.
	 */
	private static String nodeName = "reference-extractor";

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext)
			throws Exception {
		// The source record supplies the id used only in log output.
		if (message.getSourceRecord() == null) {
			throw new NullPointerException();
		}
		String docId = message.getSourceRecord().getId();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness affects how the /article XPath matches elements: an article element
		// in a default namespace would not match the unprefixed path.
		factory.setNamespaceAware(true);
		// external entities and an external DTD named in the article are not loaded
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document doc = builder.parse(new InputSource(new StringReader(message.getMessageNLM())));

		if (isOverriding()
				|| EnhancementUtils.referencesQuality(doc) == EnhancementUtils.BibReferencesQuality.ABSENT) {

			// enhanced/text is preferred; plaintext/text is the fallback, and without either the
			// message passes through untouched.
			byte[] textBytes = EnhancementUtils.getContent(storage, message, "enhanced/text");

			if (textBytes == null) {
				textBytes = EnhancementUtils.getContent(storage, message, "plaintext/text");
			}

			if (textBytes == null) {
				return message;
			}

			String text = new String(textBytes, Charset.forName("UTF-8"));

			String[] references = extractor.extractBibReferences(text);
			// A null or empty extraction result leaves the message and its enhanced NLM unchanged.
			if (references != null && references.length != 0) {

				XPathFactory factor = XPathFactory.newInstance();
				XPath xpath = factor.newXPath();
				XPathExpression expr = xpath.compile("/article/back/ref-list");
				Object result = expr.evaluate(doc, XPathConstants.NODESET);
				NodeList nodes = (NodeList) result;
				Element reflist = null;
				ArrayList<Node> refsToRemove = new ArrayList<Node>();
				// If several ref-list elements match, refs are collected from all of them, but
				// reflist ends as the last one, which receives the new refs.
				for (int i = 0; i < nodes.getLength(); i++) {
					Node n = nodes.item(i);
					if (n instanceof Element) {
						reflist = (Element) n;
						NodeList childs = reflist.getChildNodes();
						for (int j = 0; j < childs.getLength(); j++) {
							if (childs.item(j) instanceof Element) {
								// The tag match ignores case, so "REF" children are removed as
								// well.
								if (((Element) childs.item(j)).getTagName().equalsIgnoreCase("ref"))
									refsToRemove.add(childs.item(j));
							}
						}
					}
				}
				// Removal happens after the scan because child NodeLists are live; removing inside
				// the loop would shift indices and skip siblings.
				for (Node n : refsToRemove) {
					n.getParentNode().removeChild(n);
				}

				// Null only when no ref-list element exists at /article/back/ref-list; an empty
				// existing ref-list is reused instead.
				if (reflist == null) {
					reflist = addReferenceListAndGetIt(doc);
				}
				log.debug("Adding " + references.length + " reference(s) in " + docId);
				log.trace("STATS#{};{}", docId, references.length);

				// Order is kept: the third extracted string becomes the third ref, each holding
				// only a mixed-citation with the raw string as text.
				for (String reference : references) {
					Element el = doc.createElement("ref");
					Element mixedEl = doc.createElement("mixed-citation");
					mixedEl.setTextContent(reference);
					el.appendChild(mixedEl);
					reflist.appendChild(el);
				}

				// This asks for the Saxon implementation by class name, so Saxon must be on the
				// classpath. newTransformer() with no stylesheet is an identity transform that
				// just serializes the DOM.
				TransformerFactory tFactory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl",
						null);
				Transformer transformer;
				transformer = tFactory.newTransformer();

				DOMSource source = new DOMSource(doc);

				StringWriter sw = new StringWriter();
				StreamResult rest = new StreamResult(sw);
				transformer.transform(source, rest);

				// The enhanced NLM is set only on this path; the message's original NLM string is
				// left as it was.
				message.setEnhancedNLM(sw.toString());

				return message;
			} else {
				return message;
			}
		} else {
			return message;
		}

	}

	/**
	 * Finds the last /article element and the last child named back (any case), creating back if
	 * absent. It then appends a new ref-list marked with nodeName and returns it. This assumes the
	 * document has an article element.
	 */
	public Element addReferenceListAndGetIt(Document doc) throws XPathExpressionException {
		XPathFactory factor = XPathFactory.newInstance();

		XPath xpath = factor.newXPath();
		XPathExpression expr = xpath.compile("/article");
		Object result = expr.evaluate(doc, XPathConstants.NODESET);
		NodeList nodes = (NodeList) result;
		Element article = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				article = (Element) nodes.item(i);
			}
		}
		nodes = article.getChildNodes();
		Element back = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				Element el = (Element) nodes.item(i);
				if (el.getTagName().equalsIgnoreCase("back"))
					back = (Element) nodes.item(i);
			}
		}
		if (back == null) {
			back = doc.createElement("back");
			article.appendChild(back);
		}
		Element reflist = doc.createElement("ref-list");
		// The attribute marks a ref-list this node created, as opposed to one found in the
		// article.
		reflist.setAttribute("enhanced-by", nodeName);
		back.appendChild(reflist);
		return reflist;
	}

	public void setExtractor(IBibReferenceExtractor extractor) {
		this.extractor = extractor;
	}

	public void setStorage(QuavazaStorage storage) {
		this.storage = storage;
	}

	public boolean isOverriding() {
		return overriding;
	}

	public void setOverriding(boolean overriding) {
		this.overriding = overriding;
	}
}
