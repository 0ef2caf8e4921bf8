package eu.quavaza.processing.merger;

import eu.quavaza.common.XmlUtils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Test NLMs (base.xml: provider quavaza, extra.xml: provider zbl, one work) and an XPath reader.
 */
public final class MergerTestSupport {

	private MergerTestSupport() {
	}

	public static String resource(String name) throws Exception {
		// The name is resolved relative to this class's package.
		return IOUtils.toString(MergerTestSupport.class.getResourceAsStream(name), StandardCharsets.UTF_8);
	}

	public static Document document(String name) throws Exception {
		return XmlUtils.xmlToDocument(resource(name));
	}

	/**
	 * @return the texts of the selected nodes in document order, joined by '|'
	 */
	public static String values(Document doc, String xpath) throws Exception {
		// XPathAPI returns nodes in document order, whatever the order in the union expression.
		NodeList nodes = XPathAPI.selectNodeList(doc, xpath);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < nodes.getLength(); i++) {
			// '|' comes before every text but the first. No nodes give "".
			result.append(i > 0 ? "|" : "").append(nodes.item(i).getTextContent());
		}
		return result.toString();
	}

	public static String values(String xml, String xpath) throws Exception {
		return values(XmlUtils.xmlToDocument(xml), xpath);
	}
}
