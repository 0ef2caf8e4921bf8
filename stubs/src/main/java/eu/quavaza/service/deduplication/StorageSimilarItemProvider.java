/*
 * Stand-in for the host's candidate provider (SimilarItemProvider): finds the candidates among the
 * records of a QuavazaStorage, reading title, authors and year from each record's current NLM.
 */
package eu.quavaza.service.deduplication;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.deduplication.node.QuavazaDeduplicateDocument;
import eu.quavaza.processing.deduplication.node.QuavazaDuplicateIdentifier;
import eu.quavaza.service.deduplication.model.DuplicateDocument;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.QuavazaStorage;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Returns every stored record published in the query's year (the undated ones for an undated query),
 * as documents ordered by quavaza id.
 */
public class StorageSimilarItemProvider implements SimilarItemProvider<DuplicateDocument, DuplicateDocument> {

	private QuavazaStorage quavazaStorage;

	@Override
	public SortedSet<DuplicateDocument> find(DuplicateDocument query) {
		SortedSet<DuplicateDocument> result = new TreeSet<DuplicateDocument>(new Comparator<DuplicateDocument>() {
			@Override
			public int compare(DuplicateDocument a, DuplicateDocument b) {
				return a.getQuavazaId().compareTo(b.getQuavazaId());
			}
		});
		try {
			for (Iterator<ItemRecord> it = quavazaStorage.iterateRecords(null, null); it.hasNext();) {
				DuplicateDocument candidate = toDocument(it.next());
				if (candidate != null && TitleAuthorsYearSimilarityService.year(candidate.getPublicationDate())
						== TitleAuthorsYearSimilarityService.year(query.getPublicationDate())) {
					result.add(candidate);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read candidates", e);
		}
		return result;
	}

	/**
	 * @return the record as a document, or null when it has no NLM
	 */
	private static DuplicateDocument toDocument(ItemRecord record) throws Exception {
		if (record.getCurrentNLM() == null) {
			return null;
		}
		Document nlm = XmlUtils.xmlToDocument(record.getCurrentNLM());
		QuavazaDeduplicateDocument document = new QuavazaDeduplicateDocument();
		document.addIdentifier(new QuavazaDuplicateIdentifier("quavaza-id", record.getId()));
		document.setOrginalTitle(text(XPathAPI.selectSingleNode(nlm, "//*[local-name()='article-title' or local-name()='book-title']")));
		String year = text(XPathAPI.selectSingleNode(nlm, "//*[local-name()='pub-date']/*[local-name()='year']"));
		if (StringUtils.isNotBlank(year)) {
			document.setPublicationDate(year.trim());
		}
		NodeList names = XPathAPI.selectNodeList(nlm, "//*[local-name()='contrib'][@contrib-type='author']/*[local-name()='name']");
		for (int i = 0; i < names.getLength(); i++) {
			document.addAuthorFullName(text(XPathAPI.selectSingleNode(names.item(i), "*[local-name()='given-names']")) + " "
					+ text(XPathAPI.selectSingleNode(names.item(i), "*[local-name()='surname']")));
		}
		return document;
	}

	private static String text(Node node) {
		return node == null ? "" : node.getTextContent();
	}

	public void setQuavazaStorage(QuavazaStorage quavazaStorage) {
		this.quavazaStorage = quavazaStorage;
	}
}
