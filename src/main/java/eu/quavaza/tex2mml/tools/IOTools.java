/*
 * Static XML helpers that pass string-to-DOM parsing and DOM-to-string serialization straight on
 * to XmlUtils; the private constructor keeps the class from being instantiated.
 */
package eu.quavaza.tex2mml.tools;

import eu.quavaza.common.XmlUtils;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML conversions, handed on to {@link XmlUtils}.
 */
public final class IOTools {

	private IOTools() {
	}

	/**
	 * Adds no parser settings of its own.
	 */
	public static Document xmlToDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		return XmlUtils.xmlToDocument(xml);
	}

	public static String documentToXml(Document doc) throws TransformerException, IOException {
		return XmlUtils.documentToXml(doc);
	}
}
