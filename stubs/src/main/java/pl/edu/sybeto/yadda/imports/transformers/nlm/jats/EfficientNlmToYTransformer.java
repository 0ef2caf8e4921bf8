/* Stand-in for the framework's EfficientNlmToYTransformer (pl.edu.sybeto.yadda.imports.transformers.nlm.jats): reads
 * NLM/JATS XML into elements of the older Y model (pl.edu.sybeto.model.bwmeta.y). Must be reentrant. */
package pl.edu.sybeto.yadda.imports.transformers.nlm.jats;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Reads an NLM/JATS document into Y elements of the older model, one per hierarchy level found: for an article the
 * journal (or book) and then the article, whose structure names journal, volume and issue as ancestors and the
 * pages as position; for a book the book. Elements are matched by local name, with or without a namespace.
 */
public class EfficientNlmToYTransformer {

	private static final String HIERARCHY = "bwmeta1.hierarchy-class.hierarchy_";

	private static final String LEVEL = "bwmeta1.level.hierarchy_";

	private static final List<String> ID_ELEMENTS = Arrays.asList("article-id", "book-id", "journal-id", "issn",
			"isbn");

	private static final List<String> ID_LINK_TYPES = Arrays.asList("zbl-item-id", "mr-item-id");

	/**
	 * Reads the NLM/JATS XML string; the DTD is not loaded.
	 */
	public List<YExportable> read(String nlm, Object... hints) throws TransformationException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(nlm))).getDocumentElement();
		} catch (Exception e) {
			throw new TransformationException("Cannot parse NLM", e);
		}
		String lang = root.getAttributeNS(XMLConstants.XML_NS_URI, "lang");
		Element front = child(root, "front") != null ? child(root, "front") : root;
		Element articleMeta = child(front, "article-meta");
		Element bookMeta = child(front, "book-meta");
		List<YExportable> result = new ArrayList<YExportable>();
		if ("article".equals(root.getLocalName()) && articleMeta != null) {
			String hierarchy = bookMeta != null ? "Mbook_Article" : "Journal";
			String containerLevel = bookMeta != null ? "Book" : "Journal";
			Element containerMeta = bookMeta != null ? bookMeta : child(front, "journal-meta");
			YElement article = element(articleMeta, hierarchy, "Article", pages(articleMeta), lang);
			YStructure structure = article.getStructure(HIERARCHY + hierarchy);
			if (containerMeta != null) {
				YElement container = element(containerMeta, hierarchy, containerLevel, null, lang);
				result.add(container);
				YAncestor ancestor = new YAncestor(LEVEL + hierarchy + "_" + containerLevel);
				for (YName name : container.getNames()) {
					ancestor.addName(name);
				}
				structure.addAncestor(ancestor);
			}
			for (String level : new String[] { "Volume", "Issue" }) {
				Element number = child(articleMeta, level.toLowerCase());
				if (number != null) {
					YAncestor ancestor = new YAncestor(LEVEL + hierarchy + "_" + level);
					ancestor.addName(new YName("canonical", new YRichText(number.getTextContent().trim())));
					structure.addAncestor(ancestor);
				}
			}
			result.add(article);
		} else if (bookMeta != null) {
			result.add(element(bookMeta, "Mbook_Book", "Book", null, lang));
		}
		return result;
	}

	/**
	 * Builds the element of one meta block (article-meta, journal-meta, book-meta).
	 */
	private YElement element(Element meta, String hierarchy, String level, String position, String lang) {
		YElement element = new YElement();
		for (String titleName : new String[] { "article-title", "journal-title", "book-title" }) {
			Element title = descendant(meta, titleName);
			if (title != null) {
				element.addName(new YName("canonical", richText(title)));
			}
		}
		for (Element contrib : descendants(meta, "contrib")) {
			element.addContributor(contributor(contrib));
		}
		for (Element abstr : descendants(meta, "abstract")) {
			element.addDescription(new YDescription(richText(abstr)));
		}
		for (Element child : children(meta)) {
			String name = child.getLocalName();
			if ("pub-date".equals(name)) {
				addDate(element, child);
			} else if (ID_ELEMENTS.contains(name)) {
				String scheme = StringUtils.defaultIfEmpty(child.getAttribute("pub-id-type"),
						StringUtils.defaultIfEmpty(child.getAttribute("journal-id-type"), name));
				String value = child.getTextContent().trim();
				if ("quavaza-id".equals(scheme)) {
					element.setId(value);
				} else {
					element.addId(new YId(value));
				}
			} else if ("ext-link".equals(name) && ID_LINK_TYPES.contains(child.getAttribute("ext-link-type"))) {
				element.addId(new YId(child.getTextContent().trim()));
			}
		}
		if (StringUtils.isNotEmpty(lang)) {
			element.addLanguage(YLanguage.byCode(lang));
		}
		YStructure structure = new YStructure(HIERARCHY + hierarchy);
		structure.setCurrent(new YCurrent(LEVEL + hierarchy + "_" + level, position));
		element.addStructure(structure);
		return element;
	}

	private YContributor contributor(Element contrib) {
		YContributor contributor = new YContributor(StringUtils.defaultIfEmpty(contrib.getAttribute("contrib-type"),
				"author"));
		Element surname = descendant(contrib, "surname");
		Element givenNames = descendant(contrib, "given-names");
		if (surname != null) {
			contributor.addName(new YName("surname", richText(surname)));
		}
		if (givenNames != null) {
			contributor.addName(new YName("forenames", richText(givenNames)));
		}
		for (String other : new String[] { "string-name", "collab" }) {
			Element name = descendant(contrib, other);
			if (surname == null && name != null) {
				contributor.addName(new YName("canonical", richText(name)));
			}
		}
		return contributor;
	}

	/**
	 * A "published" date from year, month and day, written as YYYY[-MM[-DD]]; dates without a numeric year are
	 * skipped.
	 */
	private void addDate(YElement element, Element pubDate) {
		Element year = child(pubDate, "year");
		if (year == null || !StringUtils.isNumeric(year.getTextContent().trim())) {
			return;
		}
		StringBuilder text = new StringBuilder(year.getTextContent().trim());
		for (String part : new String[] { "month", "day" }) {
			Element value = child(pubDate, part);
			if (value == null || !StringUtils.isNumeric(value.getTextContent().trim())) {
				break;
			}
			text.append('-').append(StringUtils.leftPad(value.getTextContent().trim(), 2, '0'));
		}
		element.addDate(new YDate("published", Integer.parseInt(year.getTextContent().trim()), text.toString()));
	}

	private String pages(Element articleMeta) {
		Element fpage = child(articleMeta, "fpage");
		Element lpage = child(articleMeta, "lpage");
		if (fpage == null) {
			return null;
		}
		return lpage == null ? fpage.getTextContent().trim()
				: fpage.getTextContent().trim() + "-" + lpage.getTextContent().trim();
	}

	/**
	 * The content of an element, markup (e.g. MathML) kept.
	 */
	private YRichText richText(Element element) {
		LSSerializer serializer = ((DOMImplementationLS) element.getOwnerDocument().getImplementation())
				.createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", false);
		StringBuilder text = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			text.append(serializer.writeToString(node));
		}
		return new YRichText(text.toString().trim());
	}

	private List<Element> children(Element parent) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				result.add((Element) node);
			}
		}
		return result;
	}

	private Element child(Element parent, String localName) {
		for (Element child : children(parent)) {
			if (localName.equals(child.getLocalName())) {
				return child;
			}
		}
		return null;
	}

	private List<Element> descendants(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add((Element) nodes.item(i));
		}
		return result;
	}

	private Element descendant(Element parent, String localName) {
		List<Element> found = descendants(parent, localName);
		return found.isEmpty() ? null : found.get(0);
	}
}
