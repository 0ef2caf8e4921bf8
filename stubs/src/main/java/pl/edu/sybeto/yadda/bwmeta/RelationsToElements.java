/* Stand-in for the framework's RelationsToElements (pl.edu.sybeto.yadda.bwmeta): turns the cited-reference relations
 * of an element into standalone elements. */
package pl.edu.sybeto.yadda.bwmeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.yadda.bwmeta.model.YAncestor;
import pl.edu.sybeto.yadda.bwmeta.model.YAttribute;
import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YContributor;
import pl.edu.sybeto.yadda.bwmeta.model.YCurrent;
import pl.edu.sybeto.yadda.bwmeta.model.YDate;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YId;
import pl.edu.sybeto.yadda.bwmeta.model.YName;
import pl.edu.sybeto.yadda.bwmeta.model.YRelation;
import pl.edu.sybeto.yadda.bwmeta.model.YRichText;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;

/**
 * Builds one element per cited reference from the parsed attributes of the "reference-to" relations.
 */
public final class RelationsToElements {

	private static final Pattern YEAR = Pattern.compile("\\d{4}");

	private static final Map<String, String> ANCESTOR_LEVELS = new HashMap<String, String>();

	static {
		ANCESTOR_LEVELS.put(YConstants.AT_REFERENCE_PARSED_JOURNAL, YConstants.EXT_LEVEL_JOURNAL_JOURNAL);
		ANCESTOR_LEVELS.put(YConstants.AT_REFERENCE_PARSED_VOLUME, YConstants.EXT_LEVEL_JOURNAL_VOLUME);
		ANCESTOR_LEVELS.put(YConstants.AT_REFERENCE_PARSED_ISSUE, YConstants.EXT_LEVEL_JOURNAL_ISSUE);
	}

	/**
	 * Returns one element per "reference-to" relation of the element, in citation order.
	 */
	public static List<YElement> convert(YElement element) {
		List<YElement> result = new ArrayList<YElement>();
		for (YRelation relation : element.getRelations(YConstants.RL_REFERENCE_TO)) {
			result.add(toElement(relation));
		}
		return result;
	}

	/**
	 * Authors, title, journal/volume/issue (as ancestors of a journal-article structure), year and parsed ids.
	 */
	private static YElement toElement(YRelation relation) {
		YElement cited = new YElement();
		YStructure structure = null;
		for (YAttribute attribute : relation.getAttributes()) {
			String key = attribute.getKey();
			YRichText value = attribute.getRichValue();
			String text = value.toPlainText();
			if (YConstants.AT_REFERENCE_PARSED_AUTHOR.equals(key)) {
				cited.addContributor(toAuthor(text));
			} else if (YConstants.AT_REFERENCE_PARSED_TITLE.equals(key)) {
				cited.addName(new YName(YConstants.NM_CANONICAL, value));
			} else if (ANCESTOR_LEVELS.containsKey(key)) {
				if (structure == null) {
					structure = new YStructure(YConstants.EXT_HIERARCHY_JOURNAL);
					structure.setCurrent(new YCurrent(YConstants.EXT_LEVEL_JOURNAL_ARTICLE, null));
					cited.addStructure(structure);
				}
				YAncestor ancestor = new YAncestor(ANCESTOR_LEVELS.get(key));
				ancestor.addName(new YName(YConstants.NM_CANONICAL, value));
				structure.addAncestor(ancestor);
			} else if (YConstants.AT_REFERENCE_PARSED_YEAR.equals(key)) {
				Matcher m = YEAR.matcher(text);
				if (m.find()) {
					cited.addDate(new YDate(YConstants.DT_PUBLISHED, Integer.parseInt(m.group()), text));
				}
			} else if (key.startsWith(YConstants.AT_REFERENCE_PARSED_ID_PREFIX)) {
				String idClass = key.substring(YConstants.AT_REFERENCE_PARSED_ID_PREFIX.length());
				cited.addId(new YId(YConstants.ID_CLASS_PREFIX + idClass.toUpperCase(Locale.ENGLISH), text.trim()));
			}
		}
		return cited;
	}

	/**
	 * "Surname, Forenames" gives an author with both names; without a comma the whole text is the surname.
	 */
	private static YContributor toAuthor(String text) {
		YContributor author = new YContributor(YConstants.CR_AUTHOR);
		int comma = text.indexOf(',');
		String surname = comma < 0 ? text : text.substring(0, comma);
		author.addName(new YName(YConstants.NM_SURNAME, new YRichText(surname.trim())));
		if (comma >= 0) {
			author.addName(new YName(YConstants.NM_FORENAMES, new YRichText(text.substring(comma + 1).trim())));
		}
		return author;
	}
}
