package eu.quavaza.enhancement.pdf2mml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns the XML output of the PDF to MathML conversion into text.
 */
public class Pdf2MmlOutputTransformer {

	private static final String MML_NAMESPACE = "http://www.w3.org/1998/Math/MathML";

	/**
	 * Strips all XML tags except those of formulas: the text is kept, and the MathML elements are
	 * written out as markup. Entities are resolved, the DTD through {@link Pdf2MmlEntityResolver}.
	 */
	public static String stripXmlTagsExceptFormulas(String text) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// namespace declarations are reported as attributes, so formulas keep theirs
		factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setEntityResolver(new Pdf2MmlEntityResolver());
		final StringBuilder result = new StringBuilder();
		reader.setContentHandler(new DefaultHandler() {

			// Above zero inside a formula. Every element within a formula is counted, whether
			// MathML or not.
			private int formulaDepth = 0;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// qName keeps the prefix as written, e.g. "mml:mi". With namespace-prefixes on,
				// the xmlns attributes come along too.
				if (formulaDepth > 0 || MML_NAMESPACE.equals(uri)) {
					formulaDepth++;
					result.append('<').append(qName);
					for (int i = 0; i < attributes.getLength(); i++) {
						result.append(' ').append(attributes.getQName(i)).append("=\"")
								.append(escape(attributes.getValue(i))).append('"');
					}
					result.append('>');
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// SAX pairs start and end tags, so the depth returns to zero at the end of the
				// formula.
				if (formulaDepth > 0) {
					formulaDepth--;
					result.append("</").append(qName).append('>');
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				String chars = new String(ch, start, length);
				// Outside formulas the text is written decoded. Inside, it is escaped again
				// because it becomes markup.
				result.append(formulaDepth > 0 ? escape(chars) : chars);
			}
		});
		reader.parse(new InputSource(new StringReader(text)));
		return result.toString();
	}

	private static String escape(String text) {
		return StringUtils.replaceEach(text, new String[] { "&", "<", ">", "\"" },
				new String[] { "&amp;", "&lt;", "&gt;", "&quot;" });
	}
}
