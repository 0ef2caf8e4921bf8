/*
 * Parses, inspects and rewrites NLM-style XML documents held as dom4j trees. getDocumentType
 * classifies a document from its root element name and whether book metadata is present.
 * generateCustomIdsForNLM uses that class to ask NlmProcessorHelperCommon for identifiers of the
 * article or book and its enclosing entities, and enrichNLMWithCustomIds writes such a map back
 * into the same document and serializes it. Parsing goes through a per-thread SAXReader. The other
 * static helpers read values or identifiers out of a parsed document with XPath, normalize
 * identifier and title strings, and apply XSLT stylesheets.
 */
package eu.quavaza.util.nlm;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom4j.Dom4jXPath;
import org.xml.sax.SAXException;

/**
 * Has only static members; the one shared field is the per-thread parser, so the helpers can be
 * called from several threads at once.
 */
public class NlmProcessorHelper {
	/**
	 * Each thread gets its own reader, so concurrent parses never share one. A reader whose entity
	 * or DTD features cannot be set fails on first use in that thread.
	 */
	private static ThreadLocal<SAXReader> saxReader = new ThreadLocal<SAXReader>() {
		@Override
		protected SAXReader initialValue() {
			SAXReader reader = new SAXReader();
			try {
				// external entities and external DTDs could expose local files or remote resources
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// This third feature is specific to Xerces-style parsers; a parser that does not
				// recognize it throws SAXException here, which ends up in the
				// IllegalStateException below.
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				throw new IllegalStateException(e);
			}
			return reader;
		}
	};

	/**
	 * Keys of the id maps built and consumed below; year, volume and issue keys are produced only
	 * for articles from journals, and getDocumentIds accepts only the article, journal, book and
	 * mbook keys.
	 */
	public enum TYPE_OF_GENERATED_IDS {
		GENERATED_ARTICLE_ID, GENERATED_BOOK_ID, GENERATED_MBOOK_ID, GENERATED_JOURNAL_ID, GENERATED_ISSUE_ID, GENERATED_VOLUME_ID, GENERATED_YEAR_ID
	}

	/**
	 * Classification returned by getDocumentType; a root element not named article always yields
	 * BOOK.
	 */
	public enum TYPE_OF_DOCUMENT {
		ARTICLE_FROM_JOURNAL, ARTICLE_FROM_BOOK, BOOK
	}

	/**
	 * Generates ids for the whole hierarchy, including the article or book itself, with the given
	 * publication id type.
	 */
	public static Map<TYPE_OF_GENERATED_IDS, Identifier> generateCustomIdsForNLM(Document doc,
			IdManagerFacade idManager, String pubIdType)
			throws QuavazaServiceException, DocumentException, SAXException, JaxenException, IOException {
		return generateCustomIdsForNLM(doc, idManager, pubIdType, false);
	}

	public static Map<TYPE_OF_GENERATED_IDS, Identifier> generateCustomIdsForNLM(Document doc,
			IdManagerFacade idManager, boolean onlyHigherLevelEntities)
			throws QuavazaServiceException, DocumentException, SAXException, JaxenException, IOException {
		return generateCustomIdsForNLM(doc, idManager, null, true);
	}

	protected static Map<TYPE_OF_GENERATED_IDS, Identifier> generateCustomIdsForNLM(Document doc,
			IdManagerFacade idManager, String pubIdType, boolean onlyHigherLevelEntities)
			throws QuavazaServiceException, DocumentException, SAXException, JaxenException, IOException {

		// The document type picks which of the three id hierarchies is built; all later calls read
		// the same unchanged document.
		TYPE_OF_DOCUMENT typeOfDocument = getDocumentType(doc);

		Identifier receivedId = null;
		// Holds only the ids actually generated; for example, a journal article with
		// onlyHigherLevelEntities set gets exactly four entries: journal, year, volume and issue.
		Map<TYPE_OF_GENERATED_IDS, Identifier> mapOfGeneratedIds = new HashMap<TYPE_OF_GENERATED_IDS, Identifier>(0);
		switch (typeOfDocument) {
		case ARTICLE_FROM_JOURNAL:

			// generate ID for article
			if (!onlyHigherLevelEntities) {
				// The final true marks the article as coming from a journal; the book branch
				// passes false for the same argument.
				receivedId = NlmProcessorHelperCommon.generateArticleId(doc, idManager, pubIdType, true);
				mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID, receivedId);
			}

			// generate id for journal, each journal is having unique id
			Identifier journalReceivedId = NlmProcessorHelperCommon.generateJournalId(doc, idManager);
			// Year, volume and issue ids are derived from the journal id value, so the journal id
			// must be generated first and must not be null.
			String journalIdValue = journalReceivedId.getValue();

			// generate the ids for other hierarchical structure
			Identifier yearReceivedId = NlmProcessorHelperCommon.generateYearId(doc, journalIdValue);

			Identifier volumeReceivedId = NlmProcessorHelperCommon.generateVolumeId(doc, journalIdValue);

			Identifier issueReceivedId = NlmProcessorHelperCommon.generateIssueId(doc, journalIdValue);

			mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_JOURNAL_ID, journalReceivedId);
			mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_YEAR_ID, yearReceivedId);
			mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_VOLUME_ID, volumeReceivedId);
			mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_ISSUE_ID, issueReceivedId);

			break;
		case ARTICLE_FROM_BOOK:
			// generate id for article
			if (!onlyHigherLevelEntities) {
				receivedId = NlmProcessorHelperCommon.generateArticleId(doc, idManager, pubIdType, false);
				mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID, receivedId);
			}
			// generate id for book
			if (checkIfHasBookMeta(doc)) {
				// The enclosing book is identified with no publication id type, unlike the
				// top-level book in the BOOK branch.
				Identifier bookReceivedId = NlmProcessorHelperCommon.generateBookId(doc, idManager, null, false);

				mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_BOOK_ID, bookReceivedId);

			}

			// generate id for mbook
			if (checkIfHasMBookMeta(doc)) {
				Identifier mbookReceivedId = NlmProcessorHelperCommon.generateMbookId(doc, idManager);

				mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_MBOOK_ID, mbookReceivedId);

			}

			break;
		case BOOK:
			// generate ID for book
			if (!onlyHigherLevelEntities) {
				receivedId = NlmProcessorHelperCommon.generateBookId(doc, idManager, pubIdType, true);
				mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_BOOK_ID, receivedId);
			}

			// generate id for mbook
			if (checkIfHasMBookMeta(doc)) {
				Identifier mbookReceivedId = NlmProcessorHelperCommon.generateMbookId(doc, idManager);

				mapOfGeneratedIds.put(TYPE_OF_GENERATED_IDS.GENERATED_MBOOK_ID, mbookReceivedId);

			}
			break;
		default:
			throw new DocumentException("Document is neither an article nor a book");
		}

		return mapOfGeneratedIds;
	}

	public static TYPE_OF_DOCUMENT getDocumentType(Document doc) throws JaxenException {
		Element nlmElement = doc.getRootElement();

		// Starts from BOOK so that any root other than article, including an unexpected one, falls
		// through to it.
		TYPE_OF_DOCUMENT typeOfDocument = TYPE_OF_DOCUMENT.BOOK;
		if (checkIfArticle(nlmElement)) {
			typeOfDocument = TYPE_OF_DOCUMENT.ARTICLE_FROM_JOURNAL;
			// An article root that also carries book metadata is treated as part of a book rather
			// than a journal.
			if (checkIfHasBookMeta(doc)) {
				typeOfDocument = TYPE_OF_DOCUMENT.ARTICLE_FROM_BOOK;
			}
		}
		return typeOfDocument;
	}

	public static IdentifiedNLM enrichNLMWithCustomIds(Document doc, boolean prettyPrinting,
			Map<TYPE_OF_GENERATED_IDS, Identifier> mapOfIds)
			throws QuavazaServiceException, DocumentException, SAXException, JaxenException {
		Element nlmElement = doc.getRootElement();
		String namespaceURI = nlmElement.getNamespaceURI();
		Map<String, String> nsMap = new HashMap<String, String>();
		// Binds the prefix nlm to whatever namespace the root uses (possibly none), so the shared
		// XPath expressions work on documents in any namespace.
		nsMap.put("nlm", namespaceURI);
		NamespaceContext nsCtx = new SimpleNamespaceContext(nsMap);
		DocumentFactory factory = null;
		{
			factory = DocumentFactory.getInstance();
		}

		// Stays true for book roots as well; the flag only changes where the add methods place
		// article, issue, volume and year ids.
		boolean articleFromJournal = true;

		if (checkIfArticle(nlmElement)) {
			if (checkIfHasBookMeta(doc)) {
				articleFromJournal = false;
			}
		}
		// Keys come out of the map in no fixed order, and each id is inserted into the document
		// exactly once by the matching add method.
		for (TYPE_OF_GENERATED_IDS idType : mapOfIds.keySet()) {
			switch (idType) {
			case GENERATED_ARTICLE_ID:
				NlmProcessorHelperCommon.addArticleIdToNlm(doc, factory, nsCtx, namespaceURI, mapOfIds.get(idType),
						articleFromJournal);
				break;
			case GENERATED_JOURNAL_ID:
				NlmProcessorHelperCommon.addJournalIdToNlm(doc, factory, nsCtx, namespaceURI, mapOfIds.get(idType));
				break;
			case GENERATED_BOOK_ID:
				NlmProcessorHelperCommon.addBookIdToNlm(doc, factory, nsCtx, namespaceURI, mapOfIds.get(idType));
				break;
			case GENERATED_MBOOK_ID:
				NlmProcessorHelperCommon.addMbookIdToNlm(doc, factory, nsCtx, namespaceURI, mapOfIds.get(idType));
				break;
			case GENERATED_ISSUE_ID:
				NlmProcessorHelperCommon.addIssueIdToNlm(doc, factory, nsCtx, namespaceURI, mapOfIds.get(idType),
						articleFromJournal);
				break;
			case GENERATED_VOLUME_ID:
				NlmProcessorHelperCommon.addVolumeIdToNlm(doc, factory, nsCtx, namespaceURI, mapOfIds.get(idType),
						articleFromJournal);
				break;
			case GENERATED_YEAR_ID:
				NlmProcessorHelperCommon.addYearIdToNlm(doc, factory, nsCtx, namespaceURI, mapOfIds.get(idType),
						articleFromJournal);
				break;
			}
		}

		// Either lookup can be null when the map lacks that key; the null is then passed on in the
		// returned IdentifiedNLM.
		Identifier articleReceivedId = mapOfIds.get(TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID);
		Identifier bookReceivedId = mapOfIds.get(TYPE_OF_GENERATED_IDS.GENERATED_BOOK_ID);

		try {
			// Serialized after all ids were added, so the string reflects the changed document;
			// the document itself stays modified even if an exception follows.
			String nlmAsString = documentToString(doc, prettyPrinting);

			if (checkIfArticle(nlmElement)) {
				return new IdentifiedNLM(articleReceivedId, nlmAsString);
			} else if (checkIfBook(nlmElement)) {
				return new IdentifiedNLM(bookReceivedId, nlmAsString);
			} else {
				// Reached only for roots named neither article nor book, after the ids have
				// already been written into the document.
				throw new DocumentException("it is not a book and not an article");
			}
		} catch (IOException e) {
			throw new DocumentException("unable to write NLM to output!", e);
		}
	}

	public static Document getDocument(String xml) throws DocumentException {
		return getDocument(new StringReader(xml));
	}

	/**
	 * Parses an NLM document; the same as {@link #getDocument(String)}.
	 */
	public static Document parseNLM(String xml) throws DocumentException {
		return getDocument(xml);
	}

	/**
	 * @return the link of the NLM's PDF (self-uri of content type application/pdf), or an empty string
	 */
	public static String getPDFURLforEnhancing(String nlm) throws DocumentException {
		Document doc = getDocument(nlm);
		// Binds both the xlink namespace and an nlm prefix for the root's namespace before
		// evaluating the constant PDF expression.
		return stringValue(doc, NlmConstants.XPATH_PDF_CONTENT_URL, NlmConstants.XLINK_NAMESPACE, Namespace.get("nlm", doc.getRootElement().getNamespaceURI()));
	}

	public static Document getDocument(Reader input) throws DocumentException {
		// Uses the calling thread's reader, which has external entity and external DTD loading
		// turned off.
		return saxReader.get().read(input);
	}

	public static String documentToString(Document doc, boolean prettyPrinting) throws IOException {
		StringWriter strWriter = new StringWriter();
		// The compact format normally trims text; disableTrimming keeps whitespace inside text
		// nodes so content is not altered, while pretty printing re-indents the output.
		XMLWriter writer = new XMLWriter(strWriter,
				prettyPrinting ? OutputFormat.createPrettyPrint() : disableTrimming(OutputFormat.createCompactFormat()));
		writer.write(doc);
		return strWriter.toString();
	}

	public static String getDocumentProvider(Document nlmDocument) throws JaxenException, QuavazaServiceException {
		// Only the xlink namespace is bound here, so the provider expression can use the xlink
		// prefix but not nlm.
		String provider = stringValue(nlmDocument,
				NlmConstants.XPATH_PROVIDER_NAME,
				NlmConstants.XLINK_NAMESPACE);
		if (provider != null) {
			// Lower-casing lets callers compare provider names without caring about case.
			provider = provider.toLowerCase();
		}
		return provider;
	}

	protected static Node getIssnNode(Document doc, NamespaceContext nsCtx, String preferredIssnType)
			throws JaxenException {
		// A new XPath object is compiled on each call; the namespace context supplies the prefixes
		// used in the ISSN expression.
		XPath issnXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ISSN);
		issnXPath.setNamespaceContext(nsCtx);
		List<?> nodes = issnXPath.selectNodes(doc);
		if (!nodes.isEmpty()) {
			for (Object current : nodes) {
				if (current instanceof DefaultElement) {

					DefaultElement elem = (DefaultElement) current;
					String issnType = elem.attributeValue(NlmConstants.ATTR_ISSN_PUB_TYPE);
					// Returns the first ISSN in document order whose publication type matches
					// exactly.
					if (preferredIssnType.equals(issnType)) {
						return (Node) current;
					} else if (preferredIssnType.equals(NlmConstants.ISSN_TYPE_PPUB) && (issnType == null)) {
						return (Node) current;

					}
				}
			}

		}

		// Null means no ISSN matched the preferred type, including when the document has no ISSN
		// at all.
		return null;
	}

	protected static OutputFormat disableTrimming(OutputFormat format) {
		// Changes the given format in place and returns that same object, so it can wrap a factory
		// call inline.
		format.setTrimText(false);
		return format;
	}

	public static String normalizeISSN(String value) {
		// Removes every non-digit character; for example "0317-8471" becomes "03178471".
		return value.replaceAll("\\D", "");
	}

	public static String normalizeISBN(String value) {
		// Same digit-only rule as for ISSN; for example "978-3-16-148410-0" becomes
		// "9783161484100".
		return value.replaceAll("\\D", "");
	}

	/**
	 * Normalize a string so it contains only small a-z case letters, numbers
	 * and underscores.<br/>
	 * Underscores are only for separating words and will not compose a
	 * sequences of multiple underscores without words between them. <br/>
	 * Argument is converted to lower case, than each character that is not a
	 * lower case letter or number is replaced with underscore. Underscore
	 * sequences are replaces by single underscore from such replacement. If
	 * normalized string starts or ends with underscore it is removed.<br/>
	 * Algorithm:<code>
	 * <br/>value.toLowerCase().replaceAll("[^a-z_0-9]", "_").replaceAll("_+", "_").replaceAll("_$","").replaceAll("^_","")<br/>
	 * </code> Examples: <br/>
	 * "abc12" - correct, no change needed<br/>
	 * "Abc 1 2" -&gt; "abc_1_2" - upper case and spaces are normalized
	 * correctly<br/>
	 * "abc____1_2 __" -&gt; "abc_1_2" - multiple spaces (underscores after
	 * conversion) are replaced with single one<br/>
	 * "_ab" -&gt;"ab" - leading underscores are removed
	 * 
	 * @param value
	 * @return
	 */
	public static String normalizeIssue(String value) {
		return value.toLowerCase().replaceAll("[^a-z_0-9]", "_").replaceAll("_+", "_").replaceAll("_$", "")
				.replaceAll("^_", "");
	}

	/**
	 * Gets string value of the first node matching the xPath expression
	 * 
	 * @param nlm
	 *            dom4j document
	 * @param xpath
	 *            XPath expression
	 * @param nss
	 *            namespaces used in the expression
	 * 
	 * @return <code>String</code> value of the first node matching criteria
	 *         This is used for extracting only selected parts of NLM to provide
	 *         additional attributes for processing.
	 */
	public static String stringValue(Document nlm, String xpath, Namespace... nss) {
		org.dom4j.XPath expr = nlm.createXPath(xpath);
		expr.setNamespaceURIs(nsMap(nss));

		// valueOf gives the XPath string value of the first matching node, which is an empty
		// string when nothing matches.
		return expr.valueOf(nlm);
	}

	/**
	 * Get value of elements matching criteria as list of <code>String</code> so
	 * user can process it as needed eg get the first one, concatenate the rest,
	 * etc.
	 * 
	 * @param nlm
	 *            dom4j document
	 * @param xpath
	 *            XPath expression
	 * @param nss
	 *            namespaces used in the expression
	 * 
	 * @return <code>List&lt;String&gt;</code> of values matching criteria
	 *
	 */
	public static List<String> stringValues(Document nlm, String xpath, Namespace... nss) {
		org.dom4j.XPath expr = nlm.createXPath(xpath);
		expr.setNamespaceURIs(nsMap(nss));

		List list = expr.selectNodes(nlm);
		List<String> results = new ArrayList<String>();

		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			// Attributes contribute their plain value, while every other node contributes its XML
			// serialization, so an element yields its markup and a text node its escaped text.
			if (obj instanceof Attribute) {
				results.add(((Attribute) obj).getValue());
			} else if (obj instanceof Node) {
				results.add(((Node) obj).asXML());
			} else {
				// Any selected object that is not a dom4j node aborts the whole call, and no
				// partial list is returned.
				throw new RuntimeException("Unexpected type of answer");
			}
		}

		return results;
	}

	/**
	 * Transforms the document with the given XSLT stylesheet using Saxon.
	 * 
	 * @param stylesheetPath
	 *            - path to document that may be used for transformation, should
	 *            be stored on classpath
	 * @param doc
	 *            dom4j document
	 * 
	 * @return trasformed document
	 * 
	 * @throws TransformerException
	 * 
	 */
	public static Document applyStylesheet(Document doc, String stylesheetPath) throws TransformerException {
		// Saxon is requested by class name, so it must be on the classpath; otherwise newInstance
		// throws a TransformerFactoryConfigurationError.
		TransformerFactory factory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", null);
		InputStream stylesheetAsInputStream = NlmProcessorHelper.class.getClassLoader()
				.getResourceAsStream(stylesheetPath);
		Transformer transformer;
		try {
			transformer = factory.newTransformer(new StreamSource(stylesheetAsInputStream));
		} finally {
			// The stylesheet stream is read fully while the transformer is built, so it is closed
			// right after, whether compiling succeeded or failed.
			IOUtils.closeQuietly(stylesheetAsInputStream);
		}
		// DocumentSource and DocumentResult connect dom4j to the standard transformation API, so
		// the result is a new dom4j document and the input document is not modified.
		DocumentSource source = new DocumentSource(doc);
		DocumentResult result = new DocumentResult();
		transformer.transform(source, result);

		return result.getDocument();
	}

	private static Map<String, String> nsMap(Namespace... nss) {
		// Maps each prefix to its URI; if two namespaces share a prefix, the later one in the
		// argument list wins.
		Map<String, String> map = new HashMap<String, String>(nss.length);
		for (Namespace ns : nss) {
			map.put(ns.getPrefix(), ns.getURI());
		}
		return map;
	}

	public static List<FulltextURL> getURLsForFulltext(String nlm, String xpath) throws DocumentException {
		Document doc = getDocument(nlm);
		Element rootElement = doc.getRootElement();
		String namespaceURI = rootElement.getNamespaceURI();
		// Binds nlm to the root's namespace so the caller's expression can use the nlm prefix
		// whatever namespace the document uses.
		Namespace nlmNamespace = Namespace.get("nlm", namespaceURI);
		return getFulltextURLs(doc, xpath, NlmConstants.XLINK_NAMESPACE, nlmNamespace);
	}

	private static List<FulltextURL> getFulltextURLs(Document nlm, String xpath, Namespace... nss) {
		org.dom4j.XPath expr = nlm.createXPath(xpath);
		expr.setNamespaceURIs(nsMap(nss));

		List list = expr.selectNodes(nlm);
		List<FulltextURL> results = new ArrayList<FulltextURL>();

		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			// Only elements can be turned into full-text links; a selected attribute or text node
			// makes the whole call throw.
			if (obj instanceof Element) {
				results.add(elementToFulltextURL((Element) obj));
			} else {
				throw new RuntimeException("Unexpected type of answer");
			}
		}

		return results;
	}

	private static FulltextURL elementToFulltextURL(Element element) {
		FulltextURL fulltextUrl = new FulltextURL();
		for (Iterator iter = element.attributeIterator(); iter.hasNext();) {
			Attribute attribute = (Attribute) iter.next();
			// Attribute names are compared by getName, which is the name without any namespace
			// prefix; attributes other than the two known ones are ignored.
			if (FulltextURL.SPECIFIC_USE_ATTRIBUTE.equals(attribute.getName())) {
				fulltextUrl.parseAndSetSpecificUses(attribute.getValue());
			} else if (FulltextURL.HREF_ATTRIBUTE.equals(attribute.getName())) {
				fulltextUrl.setHref(attribute.getValue());
			}
		}
		return fulltextUrl;
	}

	public static boolean checkIfArticle(Element nlmElement) {

		// Compares only the element's name, without its namespace, so an article root in any
		// namespace is recognized.
		return nlmElement.getName().equals("article");
	}

	public static boolean checkIfBook(Element nlmElement) {

		return nlmElement.getName().equals("book");
	}

	protected static boolean checkIfHasBookMeta(Document doc) throws JaxenException {

		XPath frontXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_META);
		// The namespace context comes from the document itself, so the book-meta expression works
		// whatever namespace the root uses.
		frontXPath.setNamespaceContext(NlmProcessorHelperCommon.getNamespaceContext(doc));
		List<?> nodes = frontXPath.selectNodes(doc);
		// Any number of matches counts as present; only an empty result gives false.
		if (!nodes.isEmpty()) {
			return true;
		}
		return false;

	}

	protected static boolean checkIfHasMBookMeta(Document doc) throws JaxenException {

		// Same test as checkIfHasBookMeta, but for mbook metadata.
		XPath frontXPath = new Dom4jXPath(NlmConstants.XPATH_NS_MBOOK_META);
		frontXPath.setNamespaceContext(NlmProcessorHelperCommon.getNamespaceContext(doc));
		List<?> nodes = frontXPath.selectNodes(doc);
		if (!nodes.isEmpty()) {
			return true;
		}
		return false;

	}

	protected static Node getIsbnNode(Document doc, NamespaceContext nsCtx, String xpathString)
			throws JaxenException, QuavazaServiceException {
		XPath isbnXPath = new Dom4jXPath(xpathString);
		isbnXPath.setNamespaceContext(nsCtx);
		List<?> nodes = isbnXPath.selectNodes(doc);
		if (!nodes.isEmpty()) {
			// Exactly one match is required; two or more abort with the whole document's XML in
			// the message, which can make that message long.
			if (nodes.size() > 1) {
				throw new QuavazaServiceException("more than one ISBN, is this ok?" + doc.asXML());
			}

			return (Node) nodes.iterator().next();

		}

		// Null when the expression matches nothing, so callers must handle a document without an
		// ISBN.
		return null;
	}

	public static String normalizeTitle(String title) {
		String normalizedTitle = title;
		// Keeps only letters, digits and plain spaces; tabs, line breaks and punctuation are
		// removed, not replaced.
		String regex = "[^\\p{L}\\p{N} ]";
		normalizedTitle = normalizedTitle.replaceAll(regex, "");
		// Because the previous step leaves only plain spaces as separators, this and the next step
		// in effect collapse runs of spaces and trim the ends; for example "Hello,  World! 2"
		// becomes "Hello World 2" and then "hello world 2".
		normalizedTitle = normalizedTitle.replaceAll("(\\p{C}|\\p{Z})+", " ");
		normalizedTitle = normalizedTitle.replaceAll("^(\\p{C}|\\p{Z})+|(\\p{C}|\\p{Z})+$", "");
		normalizedTitle = normalizedTitle.toLowerCase();
		return normalizedTitle;
	}

	public static String nullToUnknown(String text) {
		if (text == null) {
			// Turns a missing value into the literal text "unknown", so it can be used where text
			// is required; an empty string is returned unchanged.
			return "unknown";
		}
		return text;
	}

	public static Set<Identifier> getDocumentIds(Document doc, TYPE_OF_GENERATED_IDS idType)
			throws JaxenException, DocumentException {
		Set<Identifier> ids = new HashSet<Identifier>(0);
		// Computed here because article ids are stored in different places for journal articles
		// and book articles.
		TYPE_OF_DOCUMENT documentType = getDocumentType(doc);
		XPath idXPath = null;
		String idTypeAttribute = null;
		switch (idType) {
		case GENERATED_ARTICLE_ID:
			// Only the two article types set an expression here; for a BOOK document idXPath stays
			// null.
			if (documentType.equals(TYPE_OF_DOCUMENT.ARTICLE_FROM_JOURNAL)) {
				idXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_JOURNAL_ID);
			} else if (documentType.equals(TYPE_OF_DOCUMENT.ARTICLE_FROM_BOOK)) {
				idXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_FROM_BOOK_ID);
			}
			idTypeAttribute = NlmConstants.ATTR_ART_ID_TYPE;
			break;
		case GENERATED_JOURNAL_ID:
			idXPath = new Dom4jXPath(NlmConstants.XPATH_NS_JOURNAL_ID);
			idTypeAttribute = NlmConstants.ATTR_JOURNAL_ID_TYPE;
			break;
		case GENERATED_BOOK_ID:
			idXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_ID);
			idTypeAttribute = NlmConstants.ATTR_BOOK_ID_TYPE;
			break;
		case GENERATED_MBOOK_ID:
			idXPath = new Dom4jXPath(NlmConstants.XPATH_NS_MBOOK_ID);
			idTypeAttribute = NlmConstants.ATTR_MBOOK_ID_TYPE;
			break;
		default:
			// Year, volume and issue keys end up here, because those ids are not read back from
			// the document this way.
			throw new DocumentException("Not allowed type of id");

		}

		idXPath.setNamespaceContext(NlmProcessorHelperCommon.getNamespaceContext(doc));
		List<?> articleIdNodes = idXPath.selectNodes(doc);
		for (Object node : articleIdNodes) {
			if (node instanceof DefaultElement) {

				DefaultElement el = (DefaultElement) node;

				// Each matched element becomes an identifier whose type is the given attribute and
				// whose value is the element text; an element without that attribute gets a null
				// type.
				Identifier id = new Identifier(el.attributeValue(idTypeAttribute), el.getText());
				ids.add(id);
			} else {
				// Any match that is not a dom4j DefaultElement aborts the lookup instead of being
				// skipped.
				throw new DocumentException(
						"invalid element instance " + node.getClass() + ", expected " + DefaultElement.class);
			}
		}

		return ids;
	}

	public static Set<Identifier> filterIdsByIdType(Set<Identifier> identifiers, Set<String> allowedIdTypes) {
		// Returns a new set and leaves the input set unchanged; an identifier is kept when its
		// type is one of the allowed types.
		Set<Identifier> ids = new HashSet<Identifier>(0);

		for (Identifier id : identifiers) {
			if (allowedIdTypes.contains(id.getType())) {
				ids.add(id);
			}

		}

		return ids;
	}

	public static Set<Identifier> filterIdsByIdType(Set<Identifier> identifiers, String allowedIdType) {
		// Wraps the single allowed type in a one-element set and uses the set-based overload.
		Set<String> allowedIdTypes = new HashSet<String>(0);
		allowedIdTypes.add(allowedIdType);
		return filterIdsByIdType(identifiers, allowedIdTypes);

	}

	public static Set<Identifier> extractExtraIds(Document doc)
			throws JaxenException, DocumentException, QuavazaServiceException {
		Set<Identifier> ids = new HashSet<Identifier>();
		TYPE_OF_DOCUMENT documentType = getDocumentType(doc);
		XPath extraIdXPath;
		TYPE_OF_GENERATED_IDS idType;
		switch (documentType) {
		case ARTICLE_FROM_JOURNAL:
			// Articles from journals and articles from books read extra ids with the same
			// expression; only books use a different one.
			extraIdXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_EXTRA_ID);
			idType = TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID;
			break;
		case ARTICLE_FROM_BOOK:
			extraIdXPath = new Dom4jXPath(NlmConstants.XPATH_NS_ARTICLE_EXTRA_ID);
			idType = TYPE_OF_GENERATED_IDS.GENERATED_ARTICLE_ID;
			break;
		case BOOK:
			extraIdXPath = new Dom4jXPath(NlmConstants.XPATH_NS_BOOK_EXTRA_ID);
			idType = TYPE_OF_GENERATED_IDS.GENERATED_BOOK_ID;
			break;
		default:
			throw new DocumentException("Document is neither article nor book");

		}

		extraIdXPath.setNamespaceContext(NlmProcessorHelperCommon.getNamespaceContext(doc));
		List<?> extraIdNodes = extraIdXPath.selectNodes(doc);
		for (Object node : extraIdNodes) {
			// Unlike getDocumentIds, nodes that are not DefaultElement are skipped here rather
			// than rejected.
			if (node instanceof DefaultElement) {

				DefaultElement el = (DefaultElement) node;

				// Extra ids take their type from the ext-link-type attribute and their value from
				// the element text.
				Identifier id = new Identifier(el.attributeValue("ext-link-type"), el.getText());
				ids.add(id);
			}
		}

		// Adds the regular ids of the main entity (article or book), so the result is the union of
		// both sources.
		Set<Identifier> elementIds = getDocumentIds(doc, idType);
		ids.addAll(elementIds);

		return ids;
	}

}
