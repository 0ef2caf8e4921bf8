/* Stand-in for the host's BibReferenceMatcher (eu.quavaza.enhancement.bibref): matches the citations of an NLM against
 * the NLMs of the records held by a QuavazaStorage, on the fields the citations carry. */
package eu.quavaza.enhancement.bibref;

import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.QuavazaStorage;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.tools.abbr.AbbreviationDirectory;

/**
 * A citation matches a stored record when at least two fields are found on both sides and all of them agree: doi,
 * title, journal (abbreviations allowed), year, volume, issue, first page, and every cited surname among the record's
 * authors. Citations are numbered from 1 in document order over element-citation and mixed-citation, as
 * BibReferenceToNLMNode counts them. The document id is the NLM's quavaza-id article-id; records are the storage's.
 */
public class StorageBibReferenceMatcher implements BibReferenceMatcher {

	private static final String CITATIONS = "/article/back/ref-list/ref/element-citation | /article/back/ref-list/ref/mixed-citation";

	private static final String META = "/article/front/article-meta/";

	/** Field name, its path in a citation, its path in an article. */
	private static final String[][] FIELDS = {
			{ "doi", "pub-id[@pub-id-type='doi']", META + "article-id[@pub-id-type='doi']" },
			{ "title", "article-title", META + "title-group/article-title" },
			{ "journal", "source", "/article/front/journal-meta//journal-title" },
			{ "year", "year", META + "pub-date/year" },
			{ "volume", "volume", META + "volume" },
			{ "issue", "issue", META + "issue" },
			{ "fpage", "fpage", META + "fpage" },
			{ "author", ".//surname", META + "contrib-group/contrib/name/surname" } };

	private final XPath xpath = XPathFactory.newInstance().newXPath();

	private QuavazaStorage quavazaStorage;

	/**
	 * Triples (this document, citation position, stored record cited there); the first matching record per citation.
	 */
	@Override
	public synchronized Set<BibReferenceTriple> matchBibReferencedIds(String nlm) throws Exception {
		Document doc = parse(nlm);
		String docId = documentId(doc);
		Map<String, Document> records = records(docId);
		Set<BibReferenceTriple> triples = new HashSet<BibReferenceTriple>();
		NodeList citations = (NodeList) xpath.evaluate(CITATIONS, doc, XPathConstants.NODESET);
		for (int i = 0; i < citations.getLength(); i++) {
			Map<String, List<String>> cited = fields(citations.item(i), 1);
			for (Map.Entry<String, Document> record : records.entrySet()) {
				if (matches(cited, fields(record.getValue(), 2))) {
					triples.add(new BibReferenceTriple(docId, i + 1, record.getKey()));
					break;
				}
			}
		}
		return triples;
	}

	/**
	 * Triples (stored record, citation position, this document) for every citation of a stored record matching it.
	 */
	@Override
	public synchronized Set<BibReferenceTriple> matchBibReferencingIds(String nlm) throws Exception {
		Document doc = parse(nlm);
		String docId = documentId(doc);
		Map<String, List<String>> document = fields(doc, 2);
		Set<BibReferenceTriple> triples = new HashSet<BibReferenceTriple>();
		for (Map.Entry<String, Document> record : records(docId).entrySet()) {
			NodeList citations = (NodeList) xpath.evaluate(CITATIONS, record.getValue(), XPathConstants.NODESET);
			for (int i = 0; i < citations.getLength(); i++) {
				if (matches(fields(citations.item(i), 1), document)) {
					triples.add(new BibReferenceTriple(record.getKey(), i + 1, docId));
				}
			}
		}
		return triples;
	}

	private boolean matches(Map<String, List<String>> cited, Map<String, List<String>> record) {
		int common = 0;
		for (Map.Entry<String, List<String>> field : cited.entrySet()) {
			List<String> values = record.get(field.getKey());
			if (values == null) {
				continue;
			}
			common++;
			for (String value : field.getValue()) {
				boolean found = false;
				for (String recorded : values) {
					found |= value.equals(recorded)
							|| "journal".equals(field.getKey()) && AbbreviationDirectory.checkIfSubsequence(value, recorded);
				}
				if (!found) {
					return false;
				}
			}
		}
		return common >= 2;
	}

	/**
	 * Lower-cased letters and digits of each field found under the node; side 1 reads a citation, side 2 an article.
	 */
	private Map<String, List<String>> fields(Node node, int side) throws Exception {
		Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		for (String[] field : FIELDS) {
			NodeList found = (NodeList) xpath.evaluate(field[side], node, XPathConstants.NODESET);
			for (int i = 0; i < found.getLength(); i++) {
				String value = found.item(i).getTextContent().replaceAll("[^\\p{L}0-9]+", "").toLowerCase(Locale.ENGLISH);
				if (!value.isEmpty()) {
					if (!fields.containsKey(field[0])) {
						fields.put(field[0], new ArrayList<String>());
					}
					fields.get(field[0]).add(value);
				}
			}
		}
		return fields;
	}

	/**
	 * Current NLMs of the stored records other than the document, by record id.
	 */
	private Map<String, Document> records(String docId) throws Exception {
		Map<String, Document> records = new LinkedHashMap<String, Document>();
		for (Iterator<ItemRecord> it = quavazaStorage.iterateRecords(null, null); it.hasNext();) {
			ItemRecord record = it.next();
			if (!record.getId().equals(docId) && record.getCurrentNLM() != null) {
				records.put(record.getId(), parse(record.getCurrentNLM()));
			}
		}
		return records;
	}

	private String documentId(Document doc) throws Exception {
		return xpath.evaluate(META + "article-id[@pub-id-type='quavaza-id']", doc);
	}

	private static Document parse(String nlm) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(nlm)));
	}

	public void setQuavazaStorage(QuavazaStorage quavazaStorage) {
		this.quavazaStorage = quavazaStorage;
	}
}
