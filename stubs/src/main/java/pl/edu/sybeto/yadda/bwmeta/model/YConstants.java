/* Stand-in for the framework's YConstants (pl.edu.sybeto.yadda.bwmeta.model): the vocabulary of the Y model (levels,
 * name/role/date types, relation and attribute keys) shared by the readers, writers and the project. */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * Vocabulary of the Y model.
 */
public final class YConstants {

	public static final String EXT_HIERARCHY_JOURNAL = "bwmeta1.hierarchy-class.hierarchy_Journal";
	public static final String EXT_LEVEL_JOURNAL_JOURNAL = "bwmeta1.level.hierarchy_Journal_Journal";
	public static final String EXT_LEVEL_JOURNAL_VOLUME = "bwmeta1.level.hierarchy_Journal_Volume";
	public static final String EXT_LEVEL_JOURNAL_ISSUE = "bwmeta1.level.hierarchy_Journal_Issue";
	public static final String EXT_LEVEL_JOURNAL_ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";

	/** Prefix of id classes; "MR" gives "bwmeta1.id-class.MR". */
	public static final String ID_CLASS_PREFIX = "bwmeta1.id-class.";

	public static final String NM_CANONICAL = "canonical";
	public static final String NM_SURNAME = "surname";
	public static final String NM_FORENAMES = "forenames";
	public static final String CR_AUTHOR = "author";
	public static final String DT_PUBLISHED = "published";

	/** Relation type of a cited reference; one relation per citation, in citation order. */
	public static final String RL_REFERENCE_TO = "reference-to";
	/** The citation text as found. */
	public static final String AT_REFERENCE_TEXT = "reference-text";
	/** One per author, in order, valued "Surname, Forenames" (or just "Surname"). */
	public static final String AT_REFERENCE_PARSED_AUTHOR = "reference-parsed-author";
	public static final String AT_REFERENCE_PARSED_TITLE = "reference-parsed-title";
	public static final String AT_REFERENCE_PARSED_JOURNAL = "reference-parsed-journal";
	public static final String AT_REFERENCE_PARSED_VOLUME = "reference-parsed-volume";
	public static final String AT_REFERENCE_PARSED_ISSUE = "reference-parsed-issue";
	public static final String AT_REFERENCE_PARSED_YEAR = "reference-parsed-year";
	/** Prefix of parsed ids, followed by the lower-case id class: "reference-parsed-id-mr". */
	public static final String AT_REFERENCE_PARSED_ID_PREFIX = "reference-parsed-id-";
}
