/*
 * Turns every citation in an NLM document into a plain reference string, in document order. A
 * mixed-citation's text is rebuilt from its children and whitespace-normalised. An
 * element-citation is converted to a BibEntry and rendered in MLA style. The list has one entry
 * per citation node.
 */
package eu.quavaza.util.nlm;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.match.ElementCitation2BibEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.xpath.XPathAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.analysis.bibref.BibEntry;
import pl.edu.sybeto.yadda.analysis.bibref.BibReferenceGenerator;

public class BibReferencesFromNlm {

	private static final Logger log = LoggerFactory.getLogger(BibReferencesFromNlm.class);


	public static List<String> getBibRefencesList(String nlm) throws Exception {
		List<String> references = new ArrayList<String>();

		Document doc = null;
		doc = XmlUtils.xmlToDocument(nlm);
		String xPath = "//mixed-citation | //element-citation";
		NodeList citationList = null;
		citationList = XPathAPI.selectNodeList(doc, xPath);

		for (int i = 0; i < citationList.getLength(); i++) {
			Node item = citationList.item(i);
			String nodeName = item.getNodeName();
			String bibReference = null;
			if (nodeName.equals("mixed-citation")) {
				bibReference = getReferenceFromMC(item);
				bibReference = formatReference(bibReference);
			}

			else if (nodeName.equals("element-citation")) {

				BibEntry bibEntry = ElementCitation2BibEntry.convert((Element) item);
				BibReferenceGenerator brg = new BibReferenceGenerator();
				bibReference = brg.toBibReference(bibEntry, "MLA", new Object[] {});

			}
			// Each citation node adds exactly one entry, even if the rendered reference is empty.
			references.add(bibReference);
		}

		return references;

	}

	private static String formatReference(String reference) {
		reference = reference.trim();
		reference = reference.replace("\\s+", " ");
		return reference;
	}

	/**
	 * Walks only the direct children. Text nodes are copied as-is, ext-link children are skipped,
	 * and every other child contributes the result of
	 * ElementCitation2BibEntry.cutOutMMLLeavingTex.
	 */
	public static String getReferenceFromMC(Node mixedCitation) {
		NodeList childNodes = mixedCitation.getChildNodes();
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node node = childNodes.item(j);
			if (!node.getNodeName().equals("ext-link")) {
				if (node.getNodeType() == Node.TEXT_NODE) {
					sb.append(node.getTextContent());
				} else {
					sb.append(ElementCitation2BibEntry.cutOutMMLLeavingTex(node));
				}
			}
		}
		// Whitespace runs, including newlines, collapse to single spaces before trimming, so "
		// A.\n  Smith " becomes "A. Smith".
		return formatReference(sb.toString().replaceAll("\\s+", " "));
	}

}
