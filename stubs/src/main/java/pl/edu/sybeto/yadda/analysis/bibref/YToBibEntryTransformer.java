/* Stand-in for the framework's YToBibEntryTransformer (pl.edu.sybeto.yadda.analysis.bibref): converts a bwmeta
 * YElement (journal article, book, book article) to a BibEntry; one overload per Y-model variant. */
package pl.edu.sybeto.yadda.analysis.bibref;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.bwmeta.model.YAncestor;
import pl.edu.sybeto.yadda.bwmeta.model.YContributor;
import pl.edu.sybeto.yadda.bwmeta.model.YDate;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YName;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

/**
 * Converts a bwmeta YElement into a {@link BibEntry}. The first structure gives the type ("article", "book" or
 * "incollection" for a book article), the ancestors' canonical names give journal or booktitle, volume and number,
 * and the position gives the pages ("a--b"). Authors are "Surname, Forenames", the title is the canonical name and
 * the year that of the "published" date.
 */
public class YToBibEntryTransformer {

	/**
	 * Converts an element of the newer Y model.
	 */
	public BibEntry convert(YElement element, Object... hints) throws TransformationException {
		if (element == null) {
			throw new TransformationException("No element to convert");
		}
		YStructure structure = element.getStructures().isEmpty() ? null : element.getStructures().get(0);
		BibEntry entry = entry(structure == null || structure.getCurrent() == null ? null : structure.getCurrent().getLevel());
		for (YContributor contributor : element.getContributors()) {
			if ("author".equals(contributor.getRole())) {
				addAuthor(entry, text(contributor.getOneName("surname")), text(contributor.getOneName("forenames")),
						text(contributor.getOneName("canonical")));
			}
		}
		addField(entry, "title", text(element.getOneName("canonical")));
		if (structure != null) {
			for (YAncestor ancestor : structure.getAncestors()) {
				addField(entry, ancestorField(ancestor.getLevel()), text(ancestor.getOneName("canonical")));
			}
		}
		for (YDate date : element.getDates()) {
			if ("published".equals(date.getType()) && date.getYear() > 0) {
				entry.addField("year", String.valueOf(date.getYear()));
				break;
			}
		}
		addPages(entry, structure == null || structure.getCurrent() == null ? null : structure.getCurrent().getPosition());
		return entry;
	}

	/**
	 * Converts an element of the older Y model.
	 */
	public BibEntry convert(pl.edu.sybeto.model.bwmeta.y.YElement element, Object... hints)
			throws pl.edu.sybeto.model.transformers.TransformationException {
		if (element == null) {
			throw new pl.edu.sybeto.model.transformers.TransformationException("No element to convert");
		}
		pl.edu.sybeto.model.bwmeta.y.YStructure structure = element.getStructures().isEmpty() ? null
				: element.getStructures().get(0);
		BibEntry entry = entry(structure == null || structure.getCurrent() == null ? null : structure.getCurrent().getLevel());
		for (pl.edu.sybeto.model.bwmeta.y.YContributor contributor : element.getContributors()) {
			if ("author".equals(contributor.getRole())) {
				addAuthor(entry, oldName(contributor.getNames(), "surname"), oldName(contributor.getNames(), "forenames"),
						oldName(contributor.getNames(), "canonical"));
			}
		}
		addField(entry, "title", oldName(element.getNames(), "canonical"));
		if (structure != null) {
			for (pl.edu.sybeto.model.bwmeta.y.YAncestor ancestor : structure.getAncestors()) {
				addField(entry, ancestorField(ancestor.getLevel()), oldName(ancestor.getNames(), "canonical"));
			}
		}
		for (pl.edu.sybeto.model.bwmeta.y.YDate date : element.getDates()) {
			if ("published".equals(date.getType()) && date.getYear() > 0) {
				entry.addField("year", String.valueOf(date.getYear()));
				break;
			}
		}
		addPages(entry, structure == null || structure.getCurrent() == null ? null : structure.getCurrent().getPosition());
		return entry;
	}

	private BibEntry entry(String level) {
		BibEntry entry = new BibEntry();
		if (StringUtils.endsWith(level, "_Book")) {
			entry.setType("book");
		} else if (StringUtils.contains(level, "Mbook") && level.endsWith("_Article")) {
			entry.setType("incollection");
		} else {
			entry.setType("article");
		}
		return entry;
	}

	/**
	 * The BibEntry field of an ancestor level (journal, book, volume, issue), or null for other levels.
	 */
	private String ancestorField(String level) {
		String last = StringUtils.substringAfterLast(level, "_");
		if ("Journal".equals(last)) {
			return "journal";
		}
		if ("Book".equals(last)) {
			return "booktitle";
		}
		return "Volume".equals(last) ? "volume" : "Issue".equals(last) ? "number" : null;
	}

	private void addAuthor(BibEntry entry, String surname, String forenames, String canonical) {
		if (StringUtils.isNotBlank(surname)) {
			addField(entry, "author", StringUtils.isBlank(forenames) ? surname : surname + ", " + forenames);
		} else {
			addField(entry, "author", canonical);
		}
	}

	private void addPages(BibEntry entry, String position) {
		if (StringUtils.isNotBlank(position)) {
			entry.addField("pages", position.trim().replaceAll("\\s*-+\\s*", "--"));
		}
	}

	private void addField(BibEntry entry, String field, String value) {
		if (field != null && StringUtils.isNotBlank(value)) {
			entry.addField(field, value.trim());
		}
	}

	private String text(YName name) {
		return name == null ? null : name.getText();
	}

	private String oldName(List<pl.edu.sybeto.model.bwmeta.y.YName> names, String type) {
		for (pl.edu.sybeto.model.bwmeta.y.YName name : names) {
			if (type.equals(name.getType())) {
				return name.getRichText().toPlainText();
			}
		}
		return null;
	}
}
