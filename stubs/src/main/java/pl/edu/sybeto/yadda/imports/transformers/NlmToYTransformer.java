/* Stand-in for the framework's NlmToYTransformer (pl.edu.sybeto.yadda.imports.transformers): reads NLM/JATS article or
 * book XML into elements of the Y model (pl.edu.sybeto.yadda.bwmeta.model). */
package pl.edu.sybeto.yadda.imports.transformers;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.bwmeta.model.YAncestor;
import pl.edu.sybeto.yadda.bwmeta.model.YAttribute;
import pl.edu.sybeto.yadda.bwmeta.model.YCategoryRef;
import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YContributor;
import pl.edu.sybeto.yadda.bwmeta.model.YCurrent;
import pl.edu.sybeto.yadda.bwmeta.model.YDate;
import pl.edu.sybeto.yadda.bwmeta.model.YDescription;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.bwmeta.model.YId;
import pl.edu.sybeto.yadda.bwmeta.model.YName;
import pl.edu.sybeto.yadda.bwmeta.model.YRelation;
import pl.edu.sybeto.yadda.bwmeta.model.YRichText;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

/**
 * Reads an NLM/JATS document into Y elements, one per hierarchy level found, from the top level down: a journal
 * article gives journal, volume, issue (each when present) and article in the Journal hierarchy; an article with
 * book-meta gives (mbook,) book and article in Mbook_Article; a book gives (mbook and) book in Mbook_Book. Every
 * element has the structure of its hierarchy with the levels above it as ancestors. Element ids are the quavaza-id
 * ids of the NLM, else the first id given. The lowest element carries one "reference-to" relation per ref.
 */
public class NlmToYTransformer {

	private static final String QUAVAZA_ID = "quavaza-id";

	private static final String ITEM_ID_SUFFIX = "-item-id";

	private static final Pattern YEAR = Pattern.compile("\\d{4}");

	/**
	 * Reads the NLM/JATS XML string.
	 */
	public List<YExportable> read(String nlm, Object... hints) throws TransformationException {
		Element root = parse(nlm);
		Element front = child(root, "front");
		Element articleMeta = child(front, "article-meta");
		Element bookMeta = child(front, "book-meta");
		boolean article = "article".equals(root.getName());
		List<YElement> chain = new ArrayList<YElement>();
		List<String> levels = new ArrayList<String>();
		String hierarchy;
		if (article && bookMeta == null) {
			hierarchy = "Journal";
			add(chain, levels, meta(first(front, "journal-meta"), "journal-id", "journal-id-type", "journal-title"), "Journal");
			YElement yArticle = meta(articleMeta, "article-id", "pub-id-type", "article-title");
			for (String part : new String[] { "Volume", "Issue" }) {
				String name = text(child(articleMeta, part.toLowerCase()));
				String id = quavazaId(articleMeta, part.toLowerCase() + "-id", "pub-id-type");
				if (name != null || id != null) {
					YElement yPart = new YElement();
					yPart.setId(id);
					if (id != null) {
						yPart.addId(new YId(YConstants.ID_CLASS_PREFIX + QUAVAZA_ID, id));
					}
					yPart.addName(new YName(YConstants.NM_CANONICAL, new YRichText(name != null ? name : "[unknown]")));
					yPart.getDates().addAll(yArticle.getDates());
					add(chain, levels, yPart, part);
				}
			}
			add(chain, levels, yArticle, "Article");
		} else {
			hierarchy = article ? "Mbook_Article" : "Mbook_Book";
			Element mbookMeta = child(front, "mbook-meta");
			if (mbookMeta != null) {
				add(chain, levels, meta(mbookMeta, "book-id", "pub-id-type", "book-title"), "Mbook");
			}
			add(chain, levels, meta(bookMeta, "book-id", "pub-id-type", "book-title"), "Book");
			if (article) {
				add(chain, levels, meta(articleMeta, "article-id", "pub-id-type", "article-title"), "Article");
			}
		}
		String pages = article ? pages(articleMeta) : null;
		List<YExportable> result = new ArrayList<YExportable>();
		for (int i = 0; i < chain.size(); i++) {
			YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_" + hierarchy);
			structure.setCurrent(new YCurrent(level(hierarchy, levels.get(i)), levels.get(i).equals("Article") ? pages : null));
			for (int j = 0; j < i; j++) {
				YAncestor ancestor = new YAncestor(level(hierarchy, levels.get(j)));
				if (chain.get(j).getOneName() != null) {
					ancestor.addName(chain.get(j).getOneName());
				}
				structure.addAncestor(ancestor);
			}
			chain.get(i).addStructure(structure);
			result.add(chain.get(i));
		}
		references(root, chain.get(chain.size() - 1));
		return result;
	}

	private static String level(String hierarchy, String level) {
		return "bwmeta1.level.hierarchy_" + hierarchy + "_" + level;
	}

	private static void add(List<YElement> chain, List<String> levels, YElement element, String level) {
		chain.add(element);
		levels.add(level);
	}

	private static Element parse(String nlm) {
		SAXReader reader = new SAXReader();
		// DTDs are not fetched.
		reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		try {
			return reader.read(new StringReader(nlm)).getRootElement();
		} catch (DocumentException e) {
			throw new TransformationException("Unreadable NLM: " + e.getMessage(), e);
		}
	}

	/**
	 * Ids, title, contributors, abstracts, published date and MSC codes of a metadata block.
	 */
	private static YElement meta(Element meta, String idTag, String idTypeAttribute, String titleTag) {
		if (meta == null) {
			throw new TransformationException("NLM lacks the metadata block holding " + titleTag);
		}
		YElement element = new YElement();
		for (Element id : children(meta, idTag)) {
			element.addId(new YId(YConstants.ID_CLASS_PREFIX + StringUtils.defaultString(id.attributeValue(idTypeAttribute)), text(id)));
		}
		for (Element link : children(meta, "ext-link")) {
			String type = StringUtils.defaultString(link.attributeValue("ext-link-type"));
			if (type.endsWith(ITEM_ID_SUFFIX)) {
				element.addId(new YId(YConstants.ID_CLASS_PREFIX + StringUtils.removeEnd(type, ITEM_ID_SUFFIX).toUpperCase(), text(link)));
			}
		}
		String id = quavazaId(meta, idTag, idTypeAttribute);
		element.setId(id != null || element.getIds().isEmpty() ? id : element.getIds().get(0).getValue());
		Element title = first(meta, titleTag);
		if (title != null) {
			element.addName(new YName(YConstants.NM_CANONICAL, rich(title)));
		}
		for (Element group : children(meta, "contrib-group")) {
			for (Element contrib : children(group, "contrib")) {
				element.addContributor(contributor(contrib));
			}
		}
		for (Element abstr : children(meta, "abstract")) {
			element.addDescription(new YDescription("abstract", rich(abstr)));
		}
		for (Element date : children(meta, "pub-date")) {
			String year = text(child(date, "year"));
			Matcher m = YEAR.matcher(StringUtils.defaultString(year));
			if (m.find()) {
				element.addDate(new YDate(YConstants.DT_PUBLISHED, Integer.parseInt(m.group()), year));
				break;
			}
		}
		for (Element group : children(meta, "kwd-group")) {
			String type = StringUtils.defaultString(group.attributeValue("kwd-group-type"), group.attributeValue("vocab"));
			if (StringUtils.startsWithIgnoreCase(type, "msc")) {
				String classification = "bwmeta1.category-class.MSC" + (type.contains("2010") ? "_2010" : "");
				for (Element kwd : children(group, "kwd")) {
					element.addCategoryRef(new YCategoryRef(classification, text(kwd)));
				}
			}
		}
		return element;
	}

	private static String quavazaId(Element meta, String idTag, String idTypeAttribute) {
		for (Element id : children(meta, idTag)) {
			if (QUAVAZA_ID.equals(id.attributeValue(idTypeAttribute))) {
				return text(id);
			}
		}
		return null;
	}

	/**
	 * Role from contrib-type (default author); canonical name "Surname, Given-names", or the string-name/collab.
	 */
	private static YContributor contributor(Element contrib) {
		YContributor contributor = new YContributor(StringUtils.defaultString(contrib.attributeValue("contrib-type"), YConstants.CR_AUTHOR));
		Element name = child(contrib, "name");
		if (name != null) {
			contributor.addName(new YName(YConstants.NM_CANONICAL, new YRichText(personName(name))));
			contributor.addName(new YName(YConstants.NM_SURNAME, new YRichText(StringUtils.defaultString(text(child(name, "surname"))))));
			if (child(name, "given-names") != null) {
				contributor.addName(new YName(YConstants.NM_FORENAMES, new YRichText(text(child(name, "given-names")))));
			}
		} else {
			Element other = child(contrib, "string-name") != null ? child(contrib, "string-name") : child(contrib, "collab");
			contributor.addName(new YName(YConstants.NM_CANONICAL, new YRichText(StringUtils.defaultString(text(other)))));
		}
		return contributor;
	}

	private static String personName(Element name) {
		String surname = StringUtils.defaultString(text(child(name, "surname")));
		String given = text(child(name, "given-names"));
		return given == null ? surname : surname + ", " + given;
	}

	/**
	 * "fpage-lpage", "fpage", or null.
	 */
	private static String pages(Element meta) {
		String first = text(child(meta, "fpage"));
		String last = text(child(meta, "lpage"));
		return first == null ? null : last == null ? first : first + "-" + last;
	}

	/**
	 * One "reference-to" relation per ref holding a mixed-citation or element-citation, in document order: its text
	 * from the ref's first citation, its parsed fields from the ref's element-citation where there is one, its ids
	 * from the links and pub-ids of all its citations.
	 */
	private static void references(Element root, YElement element) {
		String citations = "*[local-name()='mixed-citation' or local-name()='element-citation']";
		for (Object node : root.selectNodes("//*[local-name()='ref'][" + citations + "]")) {
			Element ref = (Element) node;
			Element raw = (Element) ref.selectSingleNode(citations);
			Element citation = first(ref, "element-citation") != null ? first(ref, "element-citation") : raw;
			YRelation relation = new YRelation(YConstants.RL_REFERENCE_TO);
			relation.addAttribute(new YAttribute(YConstants.AT_REFERENCE_TEXT, rich(raw)));
			for (Element name : descendants(citation, "name")) {
				attribute(relation, YConstants.AT_REFERENCE_PARSED_AUTHOR, personName(name));
			}
			String title = text(first(citation, "article-title"));
			String source = text(first(citation, "source"));
			attribute(relation, YConstants.AT_REFERENCE_PARSED_TITLE, title != null ? title : source);
			attribute(relation, YConstants.AT_REFERENCE_PARSED_JOURNAL, title != null ? source : null);
			attribute(relation, YConstants.AT_REFERENCE_PARSED_VOLUME, text(first(citation, "volume")));
			attribute(relation, YConstants.AT_REFERENCE_PARSED_ISSUE, text(first(citation, "issue")));
			attribute(relation, YConstants.AT_REFERENCE_PARSED_YEAR, text(first(citation, "year")));
			for (Element link : descendants(ref, "ext-link")) {
				String type = StringUtils.defaultString(link.attributeValue("ext-link-type"));
				if (type.endsWith(ITEM_ID_SUFFIX)) {
					attribute(relation, YConstants.AT_REFERENCE_PARSED_ID_PREFIX + StringUtils.removeEnd(type, ITEM_ID_SUFFIX).toLowerCase(), text(link));
				}
			}
			for (Element id : descendants(ref, "pub-id")) {
				attribute(relation, YConstants.AT_REFERENCE_PARSED_ID_PREFIX + StringUtils.defaultString(id.attributeValue("pub-id-type")).toLowerCase(), text(id));
			}
			element.addRelation(relation);
		}
	}

	private static void attribute(YRelation relation, String key, String value) {
		if (value != null) {
			relation.addAttribute(new YAttribute(key, new YRichText(value)));
		}
	}

	/**
	 * The element's content as XML (markup such as MathML kept).
	 */
	private static YRichText rich(Element element) {
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out);
		try {
			for (Object node : element.content()) {
				writer.write((Node) node);
			}
			writer.flush();
		} catch (IOException e) {
			throw new TransformationException("Unable to copy " + element.getName(), e);
		}
		return new YRichText(out.toString().trim());
	}

	/**
	 * Trimmed text with single spaces, or null for a missing or blank element.
	 */
	private static String text(Element element) {
		String text = element == null ? null : element.getStringValue().replaceAll("\\s+", " ").trim();
		return StringUtils.isEmpty(text) ? null : text;
	}

	private static Element child(Element parent, String name) {
		List<Element> children = children(parent, name);
		return children.isEmpty() ? null : children.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		if (parent != null) {
			for (Object child : parent.elements()) {
				if (name.equals(((Element) child).getName())) {
					result.add((Element) child);
				}
			}
		}
		return result;
	}

	private static Element first(Element parent, String name) {
		List<Element> found = descendants(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	@SuppressWarnings("unchecked")
	private static List<Element> descendants(Element parent, String name) {
		return parent == null ? new ArrayList<Element>() : (List<Element>) parent.selectNodes(".//*[local-name()='" + name + "']");
	}
}
