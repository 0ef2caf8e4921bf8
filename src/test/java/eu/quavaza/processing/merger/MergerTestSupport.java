package eu.quavaza.processing.merger;

import eu.quavaza.common.XmlUtils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;

/**
 * Test NLMs (base.xml: provider quavaza, extra.xml: provider zbl, one work) and an XPath reader.
 */
public final class MergerTestSupport {

	private MergerTestSupport() {
	}

	public static String resource(String name) throws Exception {
		return IOUtils.toString(MergerTestSupport.class.getResourceAsStream(name), StandardCharsets.UTF_8);
	}

	public static Document document(String name) throws Exception {
		return XmlUtils.xmlToDocument(resource(name));
	}

	public static String xpath(Document doc, String xpath) throws Exception {
		return XPathAPI.eval(doc, xpath).str();
	}

	public static String xpath(String xml, String xpath) throws Exception {
		return xpath(XmlUtils.xmlToDocument(xml), xpath);
	}
}
