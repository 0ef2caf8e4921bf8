/*
 * Writes each enhanced message to storage after syncing the citation links in its NLM with matched
 * reference ids. For every message, store locks the record's reference map in
 * BibReferenceRelationManager, passes it to addExtLinks, then saves the message's added content
 * parts, added metadata parts and, when flagged modified, its NLM before committing. addExtLinks
 * parses the NLM, walks each ref of the reference list in document order, and adds, updates or
 * removes a quavaza-item-id ext-link so that it mirrors the map entry for that ref's 1-based
 * position. The updated document is serialized back into the message as its enhanced NLM.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.QuavazaStorageWriter;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.service.storage.StorageBatch;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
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
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.analysis.bibref.BibReferenceRelationManager;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;

/**
 * Stores enhanced messages, putting the matched reference ids into
 * quavaza-item-id ext-link elements of the citations.
 */
@Deprecated
public class EnhancedDataBibReferenceWriterNode implements ICollectionWriterNode<EnhancerProcessMessage> {
	
	/**
	 * The item id is written into an quavaza-item-id ext-link of each citation.
	 */
	private Logger log = LoggerFactory.getLogger(EnhancedDataBibReferenceWriterNode.class);
	
	/**
	 * Both collaborators are injected through the setters below and must be set before store is
	 * called.
	 */
	protected QuavazaStorageWriter storageWriter;
	protected BibReferenceRelationManager bibReferenceRelationManager;

	@Override
	public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws Exception {
		// One batch serves the whole collection and is committed after each message.
		StorageBatch batch = storageWriter.batch();
		for (EnhancerProcessMessage message : data) {
			// The source record must be non-null here, as its id keys both the lock and every
			// saved part.
			String recordId = message.getSourceRecord().getId();
			
			// The lock taken here is released only by setSourceDoneAndUnlock, which runs after
			// this record's batch commits, and also when linking or committing fails.
			Map<Integer, String> references = bibReferenceRelationManager.getFromReferencesAndLock(recordId);
			try {
				// Returns the same message object, now carrying the rewritten NLM.
				EnhancerProcessMessage modifiedMessage = addExtLinks(message, references);

				for (StoredContentPart scp : modifiedMessage.getAddedContentParts()) {
					batch.saveContentPart(
							recordId,
							scp.getMeta().getPartId(),
							scp.getContent(),
							scp.getMeta().getMime());
				}

				for (MetadataPart mp : modifiedMessage.getAddedMetadataParts()) {
					batch.saveMetaPart(
							recordId,
							mp.getPartId(),
							mp.getContent());
				}
			
				if (modifiedMessage.isNlmModified()) {
					batch.saveMetaPart(
							recordId, 
							"enhanced/nlm", 
							modifiedMessage.getMessageNLM());
				}
				batch.commit();
			} finally {
				bibReferenceRelationManager.setSourceDoneAndUnlock(recordId);
			}
		}
	}

	public void setStorageWriter(QuavazaStorageWriter storageWriter) {
		this.storageWriter = storageWriter;
	}

	public void setBibReferenceBrowser(BibReferenceRelationManager bibReferenceRelationManager) {
		this.bibReferenceRelationManager = bibReferenceRelationManager;
	}
	
	
	/**
	 * Package-private. The references map goes from the 1-based position of a ref in the reference
	 * list to an item id; a position with no entry gets no link.
	 */
	EnhancerProcessMessage addExtLinks(EnhancerProcessMessage message, Map<Integer, String> references)
			throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, TransformerConfigurationException, TransformerException {
		
		if (message.getSourceRecord() == null) {
			throw new NullPointerException();
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// External entities are not expanded, nor an external DTD loaded, while parsing the NLM.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Namespace-aware parsing means the unprefixed XPath below only matches elements in no
		// namespace.
		Document doc = builder.parse(new InputSource(new StringReader(message.getMessageNLM())));
		// Create a somewhat general XPathFactory
		XPathFactory factor = XPathFactory.newInstance();
		// Use the factory to create a particular XPath processor
		XPath xpath = factor.newXPath();
				
		XPathExpression expr = xpath.compile("/article/back/ref-list/ref");
		// XPath Evaluation
		NodeList refNodes = (NodeList)expr.evaluate(doc, XPathConstants.NODESET);
		
		// The loop index i is the ref's 0-based position, hence the i+1 lookups; example: the
		// third ref (i=2) reads references.get(3).
		for (int i=0; i < refNodes.getLength(); i++) {
			Node refNode = refNodes.item(i);
			// Only the first element-citation or mixed-citation child is used; a ref with neither
			// is left as it is.
			Node citationNode = null;
			NodeList refNodeCh = refNode.getChildNodes();
			for (int j=0;j<refNodeCh.getLength();j++) {
				if (citationNode==null) {
					if (refNodeCh.item(j).getNodeName().equals("element-citation")
							|| refNodeCh.item(j).getNodeName().equals("mixed-citation"))
						citationNode = refNodeCh.item(j);
				}
			}
			if (citationNode!=null) {
				NodeList citationCh = citationNode.getChildNodes();
				Node extLink = null;
				// If a citation has several quavaza-item-id links, the last one is kept and the
				// others stay untouched.
				for (int j=0;j<citationCh.getLength();j++) {
					if (citationCh.item(j) instanceof Element) {
						Element el = (Element)citationCh.item(j);
						if (el.getNodeName().equals("ext-link") 
								&& "quavaza-item-id".equals(el.getAttribute("ext-link-type")))
							extLink=citationCh.item(j);
					}
				}
				// references are numbered from 1
				if (extLink!=null) {
					// Three cases follow for the ref's key: a link but no id removes the link, a
					// link and an id replaces its text, and an id but no link creates one.
					// Example: references {3='abc'} and no link in the third ref's citation gives
					// a new first child ext-link with ext-link-type quavaza-item-id and text abc.
					if ( references.get(i+1)==null) {
						citationNode.removeChild(extLink);
					} 
				}
				if (extLink!=null && references.get(i+1)!=null) {
					extLink.setTextContent(references.get(i+1));
				}
				if (extLink==null && references.get(i+1)!=null) {
					Element el = doc.createElement("ext-link");
					el.setAttribute("ext-link-type", "quavaza-item-id");
					el.setTextContent(references.get(i+1));
					
					// The new link goes before any existing children, text nodes included.
					if (citationNode.hasChildNodes()) {
						citationNode.insertBefore(el, citationNode.getFirstChild());
					} else {
						citationNode.appendChild(el);
					}
				}

			}
						
		}
			
		// Loads Saxon's factory by class name, so the Saxon library must be on the classpath or
		// newInstance throws a configuration error.
		javax.xml.transform.TransformerFactory tFactory = javax.xml.transform.TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl",null);
		// With no stylesheet the transformer is an identity copy of the modified DOM into the
		// string writer.
		javax.xml.transform.Transformer transformer = tFactory.newTransformer();
		javax.xml.transform.Source source = new DOMSource(doc);
		StringWriter sw = new StringWriter();
		javax.xml.transform.Result rest = new StreamResult(sw);
		transformer.transform(source, rest);
		
		message.setEnhancedNLM(sw.toString());
		
		return message;
	}
	
}
