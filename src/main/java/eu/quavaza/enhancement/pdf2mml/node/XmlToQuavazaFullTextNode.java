/*
 * Converts the XML held under "content/auxiliary" into the full-text format stored as
 * "extracted/content/quavaza-fulltext" (text/xml). Each part with content is parsed by a
 * namespace-aware SAX reader whose entities go through Pdf2MmlEntityResolver. It is then
 * transformed with the strip-elements stylesheet from the classpath, decoded as UTF-8, sanitized,
 * and kept unless isGarbage rejects it. All kept results go into one new part added to the
 * message. A TransformerException skips only the current part; other exceptions propagate and stop
 * the loop.
 */
package eu.quavaza.enhancement.pdf2mml.node;

import eu.quavaza.enhancement.pdf.FullTextProcessingAbstractNode;
import eu.quavaza.enhancement.pdf2mml.Pdf2MmlEntityResolver;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.service.process.StoredContentPart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Converts from XML source file into quavaza fulltext format (encoding to UTF-8)
 *
 */
public class XmlToQuavazaFullTextNode extends FullTextProcessingAbstractNode {

	/**
	 * Classpath location of the stylesheet, resolved through this class's class loader for every
	 * part.
	 */
	private static String xslResource = "eu/quavaza/enhancement/mml/xsl/strip-elements.xsl";

	private static final Logger log = LoggerFactory.getLogger(XmlToQuavazaFullTextNode.class);
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext context) throws Exception {
		List<DescribedStorageContent<byte[]>> xmlParts = getProcessableParts(message, "content/auxiliary");
		if (xmlParts == null) {
			return message;
		}
		StoredContentPart.StoredContentPartBuilder scpb = new StoredContentPart.StoredContentPartBuilder(
				message.getId(), "extracted/content/quavaza-fulltext", "text/xml");
		
		scpb.enableAutoResolveFileNames();
		// i only numbers parts in log messages.
		int i = 0;
		for (DescribedStorageContent<byte[]> xmlPart : xmlParts) {
			runInternal(message, xmlPart, scpb,i);
			i+=1;
		}
		StoredContentPart scp = scpb.build();
		if (scp != null) {
			message.addContentPart(scp);
		}
		return message;
	}


	protected void runInternal(EnhancerProcessMessage message, DescribedStorageContent<byte[]> xmlPart, StoredContentPart.StoredContentPartBuilder scpb, int i) throws Exception {
		String docId = message.getId();
		// Parts whose content is null are skipped without any log entry.
		if (xmlPart.getContent() != null) {
			log.info("Converting XML file to quavaza fulltext format for doc with id: {}:{}", docId, i);
			InputStream input = new ByteArrayInputStream(xmlPart.getContent());	
			try {
				InputStream xslStream = getClass().getClassLoader().getResourceAsStream(xslResource);
				StreamSource streamSource = new StreamSource(xslStream);
				// The Saxon factory is requested by class name, and with a null class loader JAXP
				// uses the thread's context class loader. If Saxon is absent, the resulting
				// configuration error is not a TransformerException and escapes the catch below. A
				// new transformer is compiled for every part.
				TransformerFactory tFactory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", null);
				Transformer transformer = tFactory.newTransformer(streamSource);
				// The stylesheet stream can be closed here because the transformer has already
				// been compiled from it.
				xslStream.close();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				
				SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
				saxParserFactory.setNamespaceAware(true);

				XMLReader reader = saxParserFactory.newSAXParser().getXMLReader();
				reader.setEntityResolver(new Pdf2MmlEntityResolver());

				SAXSource xmlSource = new SAXSource(reader,  new InputSource(input));

				transformer.transform(xmlSource, new StreamResult(output));
				String result = output.toString("UTF-8");
 				result = sanitizeText(result);
				if (!isGarbage(result)) {
					scpb.addContent("",result.getBytes("UTF-8"), xmlPart.getSpecificUses());
					log.debug("Adding XML in quavaza fulltext format for doc with id: {}#{}",docId, i);
				} else {
					log.debug("XML file for doc with id: {}#{} was considered as garbage.", docId, i);
				}
				
			} catch (TransformerException ex) {
				log.error("During converting XML file to quavaza fulltext were encountered errors for doc with id: {}#{}", docId, i);
			}
		}
	}

}
