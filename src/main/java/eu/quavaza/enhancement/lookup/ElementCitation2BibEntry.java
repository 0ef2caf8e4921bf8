/*
 * Builds a BibEntry from a citation element of article XML. convert sets the type from the
 * publication-type attribute and then adds fields in a fixed order: authors, title, year and
 * pages. Authors come from structured name elements, or from string-name text only when no name
 * element exists. The title is read only from a direct article-title child, and
 * cutOutMMLLeavingTex and extractTex reduce any inline formulas in it to their TeX form. Year and
 * page-range are found at any depth, and each match adds one field value.
 */
package eu.quavaza.enhancement.lookup;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.analysis.bibref.BibEntry;

public class ElementCitation2BibEntry {

	/**
	 * Fields go in as author, title, year, pages. A citation with two year descendants gets two
	 * year values.
	 */
	public static BibEntry convert(Element elementCitation) {
		BibEntry bibEntry = new BibEntry();
		String type = elementCitation.getAttribute("publication-type");
		bibEntry = setBibEntryType(bibEntry, type);

		putAuthorsIntoBibEntry(bibEntry, elementCitation);

		Node articleTitle = ElementCitation2BibEntry
				.getArticleTitleFromCitation(elementCitation);
		if (articleTitle != null) {
			bibEntry.addField("title",
					ElementCitation2BibEntry.cutOutMMLLeavingTex(articleTitle));
		}

		NodeList year = elementCitation.getElementsByTagName("year");
		ElementCitation2BibEntry.putIntoBibEntry(bibEntry, year, "year");

		NodeList pageRange = elementCitation.getElementsByTagName("page-range");
		ElementCitation2BibEntry.putIntoBibEntry(bibEntry, pageRange, "pages");
		return bibEntry;
	}

	/**
	 * Walks only direct children. Any other child contributes its text, markup such as italic
	 * included, and an inline-formula contributes just its TeX alternative, dropping the MathML.
	 */
	public static String cutOutMMLLeavingTex(Node text) {
		// When the given node is itself a formula, only its TeX is returned, with no surrounding
		// text.
		if ("inline-formula".equals(text.getNodeName())) {
			return extractTex(text, "");
		}

		String textWithoutMML = "";
		for (int i = 0; i < text.getChildNodes().getLength(); i++) {
			Node fragment = text.getChildNodes().item(i);
			if ("inline-formula".equals(fragment.getNodeName())) {
				textWithoutMML = extractTex(fragment, textWithoutMML);
			} else {
				// getTextContent on an element child includes all its descendants' text, so a
				// formula nested deeper than one level keeps its MathML text.
				textWithoutMML = textWithoutMML + fragment.getTextContent();
			}
		}

		return textWithoutMML;
	}

	/**
	 * Only the first direct article-title child counts; titles nested deeper are ignored, and null
	 * means the entry gets no title.
	 */
	private static Node getArticleTitleFromCitation(Element citation) {
		NodeList children = citation.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if ("article-title".equals(child.getNodeName())) {
				return child;
			}
		}

		return null;
	}

	private static BibEntry setBibEntryType(BibEntry bibEntry, String type) {
		// Any value other than exactly "book", including null or an unexpected value, yields an
		// article.
		if ((type != null) && (type.equals("book"))) {
			bibEntry.setType("book");
		} else {
			bibEntry.setType("article");
		}
		return bibEntry;
	}

	private static BibEntry putAuthorsIntoBibEntry(BibEntry bibEntry,
			Element elementCitation) {
		// Searches descendants at any depth. Only the first surname and given-names of each name
		// are used, and a missing part becomes empty, so a name with only surname Smith gives
		// "Smith, ".
		NodeList nodeList = elementCitation.getElementsByTagName("name");
		if (nodeList.getLength() > 0) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element item = (Element) nodeList.item(i);

				String surname = "";
				String givenname = "";
				NodeList surnames = item.getElementsByTagName("surname");
				if (surnames.getLength() > 0) {
					surname = surnames.item(0).getTextContent();
				}

				NodeList givennames = item.getElementsByTagName("given-names");
				if (givennames.getLength() > 0) {
					givenname = givennames.item(0).getTextContent();
				}

				String fullname = surname + ", " + givenname;
				bibEntry.addField("author", fullname);
			}

		} else {
			// Used only when there is no name element at all.
			NodeList stringNames = elementCitation
					.getElementsByTagName("string-name");
			for (int i = 0; i < stringNames.getLength(); i++) {
				Node item = stringNames.item(i);
				// "Smith, J., Doe, A." splits into "Smith, J" and " Doe, A.". The loop below puts
				// the lost dot back on all but the last piece, giving "Smith, J." and " Doe, A.",
				// with the leading space kept.
				String[] split = item.getTextContent().split("\\.,");

				if (split.length > 1) {
					for (int j = 0; j < split.length - 1; j++) {
						split[j] = split[j].concat(".");
					}
				}

				for (String s : split) {
					bibEntry.addField("author", s);
				}
			}
		}
		return bibEntry;
	}

	private static BibEntry putIntoBibEntry(BibEntry bibEntry,
			NodeList nodeList, String field) {
		for (int i = 0; i < nodeList.getLength(); i++) {
			bibEntry.addField(field, nodeList.item(i).getTextContent());
		}
		return bibEntry;
	}

	private static BibEntry putIntoBibEntry(BibEntry bibEntry, Node node,
			String field) {
		bibEntry.addField(field, node.getTextContent());
		return bibEntry;
	}

	private static String extractTex(Node fragment, String textWithoutMML)
			throws DOMException {
		// Appends, in order, the text of every tex-math under every alternatives child. A formula
		// without alternatives contributes nothing.
		for (int j = 0; j < fragment.getChildNodes().getLength(); j++) {
			Node alias = fragment.getChildNodes().item(j);
			if ("alternatives".equals(alias.getNodeName())) {
				for (int k = 0; k < alias.getChildNodes().getLength(); k++) {
					Node mathTag = alias.getChildNodes().item(k);
					if ("tex-math".equals(mathTag.getNodeName())) {
						textWithoutMML = textWithoutMML + mathTag.getTextContent();
					}
				}
			}
		}

		return textWithoutMML;
	}
}
