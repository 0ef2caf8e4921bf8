/*
 * Produces a public variant of a message's NLM metadata by running it through an XSLT stylesheet
 * loaded from the classpath. The result is stored as a new metadata part, and the source record is
 * tagged. One Saxon processor is shared, while each thread compiles and keeps its own transformer
 * and document builder, so concurrent calls never share a transformer's context node or
 * destination. transform parses the NLM into a DOM, wraps it as a Saxon tree and serializes the
 * stylesheet's output as indented XML into a string.
 */
package eu.quavaza.enhancement.pubnlm;

import eu.quavaza.common.QuavazaThreadLocal;
import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XsltTransformer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class Internal2PublicNlmNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {
	private static final Logger log = LoggerFactory.getLogger(Internal2PublicNlmNode.class);
	private static final String xslResource = "/eu/quavaza/enhancement/pubnlm/strip-sensitive.xsl";

	/**
	 * Non-licensed Saxon processor; this one instance serves every thread's compiler and document
	 * builder.
	 */
	private static Processor proc = new Processor(false);

	/**
	 * Supplies a thread's transformer by compiling the stylesheet resource and loading it; later
	 * calls on that thread reuse it.
	 */
	private static ThreadLocal<XsltTransformer> xsltTransformer = new QuavazaThreadLocal<XsltTransformer>() {
		@Override
		protected XsltTransformer createInitialValue() throws Exception {
			InputSource xslSource = new InputSource(getClass().getResourceAsStream(xslResource));
			Source stylesheet = new SAXSource(xslSource);
			return proc.newXsltCompiler().compile(stylesheet).load();
		}
	};

	private static ThreadLocal<DocumentBuilder> documentBuilder = new QuavazaThreadLocal<DocumentBuilder>() {
		@Override
		protected DocumentBuilder createInitialValue() throws Exception {
			return proc.newDocumentBuilder();
		}
	};

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx) throws Exception {
		final String nlm = message.getMessageNLM();

		ItemRecord rec = message.getSourceRecord();
        Set<String> tags = rec.getTags();
        // The tag is added before transform runs, so it is set even if the transform then throws.
        tags.add("public-nlm");

		String publicNlm = transform(nlm);

		message.addMetadataPart(
				new MetadataPart(message.getSourceRecord().getId(), "enhanced/metadata/public-nlm", publicNlm));
		return message;
	}

	public String transform(final String nlm) throws ParserConfigurationException, SAXException, IOException, SaxonApiException {
		Document document = XmlUtils.xmlToDocument(nlm);
		// Wraps the DOM as a Saxon tree with this thread's builder, so the stylesheet can take it
		// as its context node.
		XdmNode source = documentBuilder.get().build(new DOMSource(document));

		Writer stringWriter = new StringWriter();
		Serializer out = new Serializer();
		out.setOutputWriter(stringWriter);
		out.setOutputProperty(Serializer.Property.METHOD, "xml");
		out.setOutputProperty(Serializer.Property.INDENT, "yes");

		// This thread's own transformer, so setting its context node and destination here touches
		// no other call in progress.
		XsltTransformer transformer = xsltTransformer.get();
		transformer.setInitialContextNode(source);
		transformer.setDestination(out);

		transformer.transform();
		// The serializer writes into the StringWriter, so the full output is there once transform
		// returns.
		return stringWriter.toString();
	}

}
