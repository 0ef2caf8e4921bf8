/*
 * Gathers the string constants shared by the NLM id processors: enhancer names, the element and
 * attribute names used when id elements are written, and XPath expressions for reading metadata.
 * Most XPath strings are built by concatenation from one prefix and a few base paths, so changing
 * a base such as the front path changes every path derived from it. Expressions that use the nlm
 * or xlink prefix only select anything once a Jaxen namespace context binding those prefixes has
 * been set, as the processors do before each selection.
 */
package eu.quavaza.util.nlm;

import org.dom4j.Namespace;

/**
 * Contains constants used in NLM document processing
 */
public class NlmConstants {

	
	// Enhancements
	
	/**
	 * name of the enhanced-by attribute
	 */
	public static final String AT_ENHANCED_BY = "enhanced-by";
	
	/**
	 * enhancer name
	 */
	public static final String EB_REFERENCE_EXTRACTOR = "reference-extractor";
	
	/**
	 * enhancer name
	 */
	public static final String EB_REFERENCE_PARSER = "reference-parser";
	
	/**
	 * enhancer name
	 */
	public final static String EB_ICM_REFERENCE_MATCHER = "icm-reference-matcher";
	
	/**
	 * enhancer name
	 */
	public final static String EB_ZBL_LOOKUP_DOCUMENT = "zbl-match-doc";
	
	/**
	 * enhancer name
	 */
	public final static String EB_ZBL_LOOKUP_REFERENCE = "zbl-match-ref";

	/**
	 * enhancer name
	 */
	public final static String EB_MR_LOOKUP_DOCUMENT = "mr-match-doc";
	
	/**
	 * enhancer name
	 */
	public final static String EB_MR_LOOKUP_REFERENCE = "mr-match-ref";
	
	/**
	 * enhancer name
	 */
	public final static String EB_MERGE = "merge";
	
	// QUAVAZA ID elements names etc
	
	/**
	 * used to merge parts of id if document in article publication
	 */
	final public static String QUAVAZA_ID_SEPARATOR = "_";

	/**
	 * type in article's id element
	 */
	final public static String QUAVAZA_ID_TYPE = "quavaza-id";

	/**
	 * Element names that processors pass to NlmProcessorHelperCommon.addIdElementInto when writing
	 * an identifier into the matching meta element.
	 */
	final public static String ARTICLE_ID_ELEMENT = "article-id";

	final public static String BOOK_ID_ELEMENT = "book-id";

	/**
	 * Holds the same string as BOOK_ID_ELEMENT, so an id written for an mbook is a book-id
	 * element, and a name check against this constant cannot tell mbook ids from book ids.
	 */
	final public static String MBOOK_ID_ELEMENT = "book-id";

	final public static String JOURNAL_ID_ELEMENT = "journal-id";

	final public static String ISSUE_ID_ELEMENT = "issue-id";

	final public static String VOLUME_ID_ELEMENT = "volume-id";

	final public static String YEAR_ID_ELEMENT = "year-id";

	final public static String BOOKPART_ID_ELEMENT = "book-part-id";

	/**
	 * Six of the id-type attribute constants here, for article, issue, book, mbook, volume, year
	 * and book-part, all hold the same value, pub-id-type; only journal ids use a separate
	 * attribute name.
	 */
	final public static String ATTR_ART_ID_TYPE = "pub-id-type";

	/**
	 * used in journal-id tag attribute definition
	 */
	final public static String ATTR_JOURNAL_ID_TYPE = "journal-id-type";

	final public static String ATTR_ISSUE_ID_TYPE = "pub-id-type";

	/**
	 * used in book-id tag attribute definition
	 */
	final public static String ATTR_BOOK_ID_TYPE = "pub-id-type";

	final public static String ATTR_MBOOK_ID_TYPE = "pub-id-type";

	final public static String ATTR_ISSN_PUB_TYPE = "pub-type";

	final public static String ATTR_VOLUME_ID_TYPE = "pub-id-type";

	final public static String ATTR_YEAR_ID_TYPE = "pub-id-type";

	final public static String ATTR_BOOKPART_ID_TYPE = "pub-id-type";

	/**
	 * used in ext-link tag attribute definition
	 */
	final public static String ATTR_ART_EXTLINK_ID_TYPE = "ext-link-type";

	/**
	 * used to recognize given issn type
	 */
	final public static String ISSN_TYPE_EPUB = "epub";

	/**
	 * used to recognize given issn type
	 */
	final public static String ISSN_TYPE_PPUB = "ppub";
	
	/**
	 * Holds the same value as AT_ENHANCED_BY.
	 */
	final public static String ENHANCED_BY = "enhanced-by";
	
	
	/**
	 * Every XPATH_NS_ path is built on this prefix, so renaming it requires the namespace context
	 * to bind the new prefix to the NLM namespace.
	 */
	final public static String XPATH_NS_PREFIX = "nlm";
	/**
	 * The leading double slash finds a front element at any depth, not only under the root.
	 */
	final public static String XPATH_NS_FRONT_TAG = "//"+XPATH_NS_PREFIX+":front";
	final public static String XPATH_NS_ARTICLE_FROM_JOURNAL_META = XPATH_NS_FRONT_TAG + "/"+XPATH_NS_PREFIX+":article-meta";
	final public static String XPATH_NS_ARTICLE_FROM_JOURNAL_ID    = XPATH_NS_ARTICLE_FROM_JOURNAL_META + "/"+XPATH_NS_PREFIX+":article-id"; 
	/**
	 * Selects ext-link children of article-meta whose type is either zbl-item-id or mr-item-id, so
	 * one query returns ids from both services.
	 */
	final public static String XPATH_NS_ARTICLE_EXTRA_ID    = XPATH_NS_ARTICLE_FROM_JOURNAL_META + "/"+XPATH_NS_PREFIX+":ext-link[@ext-link-type='zbl-item-id' or @ext-link-type='mr-item-id']"; 
	final public static String XPATH_NS_BOOK_EXTRA_ID    = "//"+XPATH_NS_PREFIX+":book-meta/"+XPATH_NS_PREFIX+":ext-link[@ext-link-type='zbl-item-id' or @ext-link-type='mr-item-id']"; 
	/**
	 * Resolves to exactly the same path as XPATH_NS_ARTICLE_FROM_JOURNAL_META, so the book and
	 * journal variants derived from these two bases also select the same nodes.
	 */
	final public static String XPATH_NS_ARTICLE_FROM_BOOK_META = XPATH_NS_FRONT_TAG + "/"+XPATH_NS_PREFIX+":article-meta";
	final public static String XPATH_NS_ARTICLE_FROM_BOOK_ID    = XPATH_NS_ARTICLE_FROM_BOOK_META + "/"+XPATH_NS_PREFIX+":article-id";
	
	/**
	 * Uses a double slash after front, so journal-meta may sit at any depth below front, whereas
	 * book-meta and mbook-meta must be direct children of front.
	 */
	final public static String XPATH_NS_JOURNAL_META = XPATH_NS_FRONT_TAG + "//"+XPATH_NS_PREFIX+":journal-meta";
	final public static String XPATH_NS_JOURNAL_ID   = XPATH_NS_FRONT_TAG + "//"+XPATH_NS_PREFIX+":journal-meta/"+XPATH_NS_PREFIX+":journal-id";
	final public static String XPATH_NS_ISSN         = XPATH_NS_FRONT_TAG + "//"+XPATH_NS_PREFIX+":journal-meta/"+XPATH_NS_PREFIX+":issn";
	final public static String XPATH_NS_JOURNAL_TITLE= XPATH_NS_FRONT_TAG + "//"+XPATH_NS_PREFIX+":journal-meta/"+XPATH_NS_PREFIX+":journal-title-group/"+XPATH_NS_PREFIX+":journal-title";
	
	final public static String XPATH_NS_ARTICLE_FROM_JOURNAL_ISSUE = XPATH_NS_ARTICLE_FROM_JOURNAL_META + "/"+XPATH_NS_PREFIX+":issue";
	final public static String XPATH_NS_ARTICLE_FROM_BOOK_ISSUE = XPATH_NS_ARTICLE_FROM_BOOK_META + "/"+XPATH_NS_PREFIX+":issue";
	
	final public static String XPATH_NS_BOOK_META = XPATH_NS_FRONT_TAG + "/"+XPATH_NS_PREFIX+":book-meta";
	final public static String XPATH_NS_BOOK_ID   = XPATH_NS_BOOK_META + "/"+XPATH_NS_PREFIX+":book-id";
	final public static String XPATH_NS_BOOK_TITLE= XPATH_NS_BOOK_META + "/"+XPATH_NS_PREFIX+":book-title-group/"+XPATH_NS_PREFIX+":book-title";
	final public static String XPATH_NS_BOOK_SUBTITLE = XPATH_NS_BOOK_META + "/"+XPATH_NS_PREFIX+":book-title-group/"+XPATH_NS_PREFIX+":subtitle";
	final public static String XPATH_NS_BOOK_VOLUME = XPATH_NS_BOOK_META + "/"+XPATH_NS_PREFIX+":volume";
	final public static String XPATH_NS_BOOK_YEAR = XPATH_NS_BOOK_META + "/"+XPATH_NS_PREFIX+":pub-date/"+XPATH_NS_PREFIX+":year";
	final public static String XPATH_NS_BOOK_ISBN = XPATH_NS_BOOK_META + "/"+XPATH_NS_PREFIX+":isbn";
	
	final public static String XPATH_NS_MBOOK_META = XPATH_NS_FRONT_TAG + "/"+XPATH_NS_PREFIX+":mbook-meta";
	final public static String XPATH_NS_MBOOK_ID   = XPATH_NS_MBOOK_META + "/"+XPATH_NS_PREFIX+":book-id";
	final public static String XPATH_NS_MBOOK_TITLE= XPATH_NS_MBOOK_META + "/"+XPATH_NS_PREFIX+":book-title-group/"+XPATH_NS_PREFIX+":book-title";
	final public static String XPATH_NS_MBOOK_SUBTITLE = XPATH_NS_MBOOK_META + "/"+XPATH_NS_PREFIX+":book-title-group/"+XPATH_NS_PREFIX+":subtitle";
	final public static String XPATH_NS_MBOOK_VOLUME = XPATH_NS_MBOOK_META + "/"+XPATH_NS_PREFIX+":volume";
	final public static String XPATH_NS_MBOOK_YEAR = XPATH_NS_MBOOK_META + "/"+XPATH_NS_PREFIX+":pub-date/"+XPATH_NS_PREFIX+":year";
	final public static String XPATH_NS_MBOOK_ISBN = XPATH_NS_MBOOK_META + "/"+XPATH_NS_PREFIX+":isbn";
	
	final public static String XPATH_NS_ARTICLE_FROM_JOURNAL_VOLUME = XPATH_NS_ARTICLE_FROM_JOURNAL_META + "/"+XPATH_NS_PREFIX+":volume";
	final public static String XPATH_NS_ARTICLE_FROM_BOOK_VOLUME = XPATH_NS_ARTICLE_FROM_BOOK_META + "/"+XPATH_NS_PREFIX+":volume";
	
	final public static String XPATH_NS_ARTICLE_FROM_JOURNAL_YEAR   = XPATH_NS_ARTICLE_FROM_JOURNAL_META + "/"+XPATH_NS_PREFIX+":pub-date/"+XPATH_NS_PREFIX+":year";
	final public static String XPATH_NS_ARTICLE_FROM_BOOK_YEAR   = XPATH_NS_ARTICLE_FROM_BOOK_META + "/"+XPATH_NS_PREFIX+":pub-date/"+XPATH_NS_PREFIX+":year"; 
	
	/**
	 * Book-part metadata is looked up under body, not under front like the other meta paths.
	 */
	final public static String XPATH_NS_BOOKPART_META = "//"+XPATH_NS_PREFIX+":body/"+XPATH_NS_PREFIX+":book-part/"+XPATH_NS_PREFIX+":book-part-meta";
	final public static String XPATH_NS_BOOKPART_ID   = XPATH_NS_BOOKPART_META + "/"+XPATH_NS_PREFIX+":book-part-id";
	final public static String XPATH_NS_BOOKPART_FPAGE= XPATH_NS_BOOKPART_META + "/"+XPATH_NS_PREFIX+":fpage";
	
	/**
	 * Appended to a meta path; it selects every meta-value under every custom-meta, whatever its
	 * meta-name, so XPATH_NS_MBOOK_PROVIDER becomes
	 * //nlm:front/nlm:mbook-meta/nlm:custom-meta-group/nlm:custom-meta/nlm:meta-value.
	 */
	final public static String XPATH_NS_PROVIDER_SUFFIX = "/"+XPATH_NS_PREFIX+":custom-meta-group/"+XPATH_NS_PREFIX+":custom-meta/"+XPATH_NS_PREFIX+":meta-value";
	final public static String XPATH_NS_ARTICLE_FROM_JOURNAL_PROVIDER = XPATH_NS_ARTICLE_FROM_JOURNAL_META + XPATH_NS_PROVIDER_SUFFIX;
	final public static String XPATH_NS_ARTICLE_FROM_BOOK_PROVIDER = XPATH_NS_ARTICLE_FROM_BOOK_META+ XPATH_NS_PROVIDER_SUFFIX;
	final public static String XPATH_NS_MBOOK_PROVIDER = XPATH_NS_MBOOK_META+ XPATH_NS_PROVIDER_SUFFIX;
	
	/**
	 * Ends in an attribute step, so the selected nodes are href attributes rather than elements;
	 * the context must bind both nlm and xlink.
	 */
	final public static String XPATH_PDF_CONTENT_URL = "//nlm:self-uri[@content-type='application/pdf']/@xlink:href";
	/**
	 * These paths match ext-link anywhere in the document. The type must equal the whole string,
	 * for example 'quavaza-fulltext:application/pdf'.
	 */
	final public static String XPATH_PDF_FULLTEXT_URL = "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/pdf']";
	final public static String XPATH_XML_FULLTEXT_URL = "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/xml']";
	final public static String XPATH_XHTML_XML_FULLTEXT_URL = "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/xhtml+xml']";
	final public static String XPATH_TXT_FULLTEXT_URL = "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/txt']";
	final public static String XPATH_TEX_FULLTEXT_URL = "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/x-tex']";
	
	/**
	 * Selects every xml:lang attribute in the document; the xml prefix is predefined by the XML
	 * namespaces standard and needs no binding.
	 */
	final public static String XPATH_LANG = "//@xml:lang";
	/**
	 * Path steps here carry no prefix, so under XPath 1.0 they match only elements in no
	 * namespace; contains() makes any meta-name holding the substring provider qualify.
	 */
	final public static String XPATH_PROVIDER_NAME = "//custom-meta-group/custom-meta[contains(meta-name,'provider')]/meta-value";
	
	/**
	 * Union of mixed and element citations that have no direct ext-link child typed mr-item-id;
	 * like the provider path, its names carry no prefix.
	 */
	final public static String WITHOUT_MR_CITATION_LIST_XPATH = "//mixed-citation[not(ext-link/@ext-link-type='mr-item-id')] | //element-citation[not(ext-link/@ext-link-type='mr-item-id')]";
	final public static String WITHOUT_ZBL_CITATION_LIST_XPATH = "//mixed-citation[not(ext-link/@ext-link-type='zbl-item-id')] | //element-citation[not(ext-link/@ext-link-type='zbl-item-id')]";
	
	/**
	 * Namespace object pairing the xlink prefix with the XLink URI, for binding or creating
	 * xlink-qualified names.
	 */
	public static final Namespace XLINK_NAMESPACE = Namespace.get("xlink", "http://www.w3.org/1999/xlink");
	
}
