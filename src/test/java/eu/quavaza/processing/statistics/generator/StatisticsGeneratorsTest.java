/*
 * Runs each of four statistics generators against an in-memory service filled with a small,
 * hand-counted set of records, search documents, users or relations. Each test checks the totals
 * the generator writes into QuavazaStatistics. A generator gets its service through a setter, then
 * generate runs with a fresh ProcessContext. Changing any fixture means recounting the assertions
 * that depend on it.
 */
package eu.quavaza.processing.statistics.generator;

import static org.junit.Assert.assertEquals;

import eu.quavaza.service.browse.RelationServiceBrowseService;
import eu.quavaza.service.relation.InMemoryQuavazaRelationService;
import eu.quavaza.service.statistics.QuavazaStatistics;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.service2.search.InMemorySearchFacade;
import pl.edu.sybeto.yadda.service2.user.InMemoryUserCatalog;
import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * The statistics generators, each on its service's replacement.
 */
public class StatisticsGeneratorsTest {

	/**
	 * JUnit makes a new instance per test method, so totals from one generator never add to
	 * another's.
	 */
	private final QuavazaStatistics statistics = new QuavazaStatistics();

	@Test
	public void storageGeneratorCollectsProviders() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		storage.saveRecord(record("r1", "provider#numdam", "collection#numdam", "identified"));
		storage.saveRecord(record("r2", "provider#numdam"));
		storage.saveRecord(record("r3", "provider#dmlcz"));
		// r4's provider tag has nothing after the hash, and the expected set holds only numdam and
		// dmlcz, so an empty provider is not collected; numdam, tagged on two records, appears
		// once.
		storage.saveRecord(record("r4", "provider#"));
		QuavazaStorageRelatedStatisticsGenerator generator = new QuavazaStorageRelatedStatisticsGenerator();
		generator.setQuavazaStorage(storage);
		generator.generate(statistics, new ProcessContext());
		assertEquals(new HashSet<String>(Arrays.asList("numdam", "dmlcz")), statistics.getProviders());
	}

	@Test
	public void searchGeneratorCountsDocuments() throws Exception {
		InMemorySearchFacade facade = new InMemorySearchFacade();
		facade.add("index.quavaza", document("hierarchy_Journal_Article", "en", "2001", true, true));
		facade.add("index.quavaza", document("hierarchy_Journal_Article", "fr", "1999", true, false));
		facade.add("index.quavaza", document("hierarchy_Mbook_Book_Book", "eng", "1999", false, false));
		facade.add("index.quavaza", document("hierarchy_Mbook_Article_Article", "de", "2011", false, false));
		// The expected totals leave this Journal_Journal document out entirely. The two
		// Journal_Article documents count as articles, Mbook_Book_Book as a book and
		// Mbook_Article_Article as an article from a book, which makes 4.
		facade.add("index.quavaza", document("hierarchy_Journal_Journal", "en", "2011", true, true));
		QuavazaSearchRelatedStatisticsGenerator generator = new QuavazaSearchRelatedStatisticsGenerator();
		generator.setSearchFacade(facade);
		generator.generate(statistics, new ProcessContext());
		assertEquals(4, statistics.getTotalDocuments());
		assertEquals(2, statistics.getTotalArticles());
		assertEquals(1, statistics.getTotalBooks());
		assertEquals(1, statistics.getTotalArticlesFromBook());
		// Both en and eng count as ENGLISH, giving 2, and the string fixes the map's printed key
		// order.
		assertEquals("{ENGLISH=2, FRENCH=1, GERMAN=1}", statistics.getTotalDocumentsByLanguage().toString());
		// Years print newest first, and 1999 holds the journal article and the book.
		assertEquals("{2011=1, 2001=1, 1999=2}", statistics.getTotalDocumentsByYear().toString());
		// contentAvailable is true on the two journal articles and remoteContentAvailable only on
		// the first, giving 2 and 1; the Journal_Journal document is true on both and still not
		// counted.
		assertEquals(2, statistics.getTotalDocumentsWithFullText());
		assertEquals(1, statistics.getTotalDocumentsWithAccessibleFullText());
	}

	@Test
	public void userCatalogGeneratorCountsUsersWithLiveCredentials() throws Exception {
		InMemoryUserCatalog catalog = new InMemoryUserCatalog();
		catalog.addUser("QUAVAZA", "u1", user(Credential.STATUS.ACTIVE, Credential.STATUS.ACTIVE));
		catalog.addUser("QUAVAZA", "u2", user(Credential.STATUS.EXPIRED));
		catalog.addUser("QUAVAZA", "u3", user(Credential.STATUS.INACTIVE));
		catalog.addUser("QUAVAZA", "u4", user(Credential.STATUS.INACTIVE, Credential.STATUS.ACTIVE));
		catalog.addUser("OTHER", "u5", user(Credential.STATUS.ACTIVE));
		QuavazaUserCatalogRelatedStatisticsGenerator generator = new QuavazaUserCatalogRelatedStatisticsGenerator();
		generator.setUserCatalog(catalog);
		generator.generate(statistics, new ProcessContext());
		// The 3 are u1, u4 and u5. u1 counts once despite two active credentials, and u4 counts
		// because one active credential sits beside an inactive one. u5 counts although it is in
		// the OTHER catalog. u2 (only expired) and u3 (only inactive) do not count.
		assertEquals(3, statistics.getActiveUsers());
	}

	@Test
	public void relationGeneratorCountsJournalsAndBooks() throws Exception {
		InMemoryQuavazaRelationService relations = new InMemoryQuavazaRelationService();
		relations.beginBatch();
		relations.addDocuments(Arrays.asList(publication("j1", "Journal", "journal", null),
				publication("j2", "Journal", "journal", null), publication("mb1", "MBookBook", "mbook", null),
				publication("mb2", "MBookBook", "mbook", null), publication("b1", "MBookBook", "book", "mb1"),
				publication("b2", "MBookBook", "book", "mb1"), publication("b3", "MBookBook", "book", "mb2"),
				publication("b4", "MBookBook", "book", null), publication("ma1", "MBookArticle", "mbook", null),
				publication("ab1", "MBookArticle", "book", "ma1"), publication("ab2", "MBookArticle", "book", "ma1"),
				publication("ab3", "MBookArticle", "book", null)));
		relations.commitBatch();
		// The generator reads the relations through a browse service wrapped around the in-memory
		// service, not from the service directly.
		RelationServiceBrowseService browse = new RelationServiceBrowseService();
		browse.setRelationService(relations);
		QuavazaRelationServiceRelatedStatisticsGenerator generator = new QuavazaRelationServiceRelatedStatisticsGenerator();
		generator.setBrowseService(browse);
		generator.generate(statistics, new ProcessContext());
		assertEquals(2, statistics.getTotalJournals());
		// The 3 equal the book-level documents of MBookArticle (ab1, ab2 and ab3), including ab3,
		// which has no parent.
		assertEquals(3, statistics.getTotalBooksWithArticles());
		// The 3 equal the mbook-level documents of both hierarchies: mb1, mb2 and ma1.
		assertEquals(3, statistics.getTotalMultiBooks());
		// The 5 equal the book-level documents that have a parent (b1, b2, b3, ab1 and ab2); b4
		// and ab3 have none.
		assertEquals(5, statistics.getTotalVolumesFromMultiBooks());
	}

	private static RelationIndexDocument publication(String id, String hierarchy, String level, String parentId) {
		PublicationDocument document = new PublicationDocument(id);
		// The three-argument HierarchyLocation carries the parent id, and null gives the document
		// no parent.
		document.addHierarchyLocation(new HierarchyLocation(hierarchy, level, parentId));
		return document;
	}

	private static ItemRecord record(String id, String... tags) {
		ItemRecord record = new ItemRecord(id);
		record.getTags().addAll(Arrays.asList(tags));
		return record;
	}

	private static IndexDocumentImpl document(String level, String language, String year, boolean content,
			boolean accessible) {
		IndexDocumentImpl document = new IndexDocumentImpl();
		// The level gets the bwmeta1.level. prefix here, so callers pass only the suffix, such as
		// hierarchy_Journal_Article.
		document.addField("level", "bwmeta1.level." + level);
		document.addField("language", language);
		document.addField("publishedYear", year);
		// Booleans are stored as the strings true and false.
		document.addField("contentAvailable", String.valueOf(content));
		document.addField("remoteContentAvailable", String.valueOf(accessible));
		return document;
	}

	private static UserData user(Credential.STATUS... statuses) {
		UserData user = new UserData();
		for (Credential.STATUS status : statuses) {
			// One Credential per status, in the given order, so one user can hold several.
			user.getCredentials().add(new Credential(status));
		}
		return user;
	}
}
