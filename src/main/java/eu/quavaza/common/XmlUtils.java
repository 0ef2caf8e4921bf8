/*
 * Converts between XML strings and W3C DOM documents. Parsing uses a namespace-aware
 * DocumentBuilderFactory with external entities and external DTD loading turned off. Serializing
 * and re-indenting both go through one private helper that runs an identity transform with Saxon's
 * factory. The class keeps no state, and each call builds its own factory and transformer.
 */
package eu.quavaza.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Conversions between XML strings and W3C DOM documents.
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * @return a namespace-aware factory
	 */
	public static DocumentBuilderFactory namespaceAwareDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory;
	}

	/**
	 * Parses the XML namespace-aware; external entities and an external DTD are not loaded.
	 */
	public static Document xmlToDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		// The features go on a fresh factory before newDocumentBuilder, because a builder takes
		// the factory's settings when it is created.
		DocumentBuilderFactory factory = namespaceAwareDocumentBuilderFactory();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Serializes the document with Saxon's identity transformer.
	 */
	public static String documentToXml(Document doc) throws TransformerException, IOException {
		return transform(new DOMSource(doc), false);
	}

	/**
	 * Re-indents an XML string.
	 */
	public static String prettyFormat(String xml) throws TransformerException, IOException {
		return transform(new StreamSource(new StringReader(xml)), true);
	}

	private static String transform(Source source, boolean indent) throws TransformerException, IOException {
		// Asks for the Saxon implementation by class name; the null class loader means the
		// thread's context class loader is used. newInstance fails with
		// TransformerFactoryConfigurationError when that class cannot be loaded.
		TransformerFactory factory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", null);
		// newTransformer with no stylesheet gives the identity transform, so the output is the
		// input tree serialized again.
		Transformer transformer = factory.newTransformer();
		if (indent) {
			// Without this property the output keeps the input's whitespace; the indent width is
			// left to the transformer's default.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		}
		StringWriter writer = new StringWriter();
		transformer.transform(source, new StreamResult(writer));
		// Closing a StringWriter leaves its buffer intact, so toString still returns the written
		// text.
		writer.close();
		return writer.toString();
	}
}
