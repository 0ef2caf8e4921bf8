package eu.quavaza.processing.statistics.generator;

import static org.junit.Assert.assertEquals;

import eu.quavaza.service.statistics.QuavazaStatistics;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import pl.edu.sybeto.ceon.search.model.indexing.impl.IndexDocumentImpl;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.service2.search.InMemorySearchFacade;
import pl.edu.sybeto.yadda.service2.user.InMemoryUserCatalog;
import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * The statistics generators, each on its service's replacement.
 */
public class StatisticsGeneratorsTest {

	private final QuavazaStatistics statistics = new QuavazaStatistics();

	@Test
	public void storageGeneratorCollectsProviders() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		storage.saveRecord(record("r1", "provider#numdam", "collection#numdam", "identified"));
		storage.saveRecord(record("r2", "provider#numdam"));
		storage.saveRecord(record("r3", "provider#eudml"));
		storage.saveRecord(record("r4", "provider#"));
		QuavazaStorageRelatedStatisticsGenerator generator = new QuavazaStorageRelatedStatisticsGenerator();
		generator.setQuavazaStorage(storage);
		generator.generate(statistics, new ProcessContext());
		assertEquals(new HashSet<String>(Arrays.asList("numdam", "eudml")), statistics.getProviders());
	}

	@Test
	public void searchGeneratorCountsDocuments() throws Exception {
		InMemorySearchFacade facade = new InMemorySearchFacade();
		facade.add("index.quavaza", document("hierarchy_Journal_Article", "en", "2001", true, true));
		facade.add("index.quavaza", document("hierarchy_Journal_Article", "fr", "1999", true, false));
		facade.add("index.quavaza", document("hierarchy_Mbook_Book_Book", "en", "1999", false, false));
		facade.add("index.quavaza", document("hierarchy_Mbook_Article_Article", "de", "2011", false, false));
		facade.add("index.quavaza", document("hierarchy_Journal_Journal", "en", "2011", true, true));
		QuavazaSearchRelatedStatisticsGenerator generator = new QuavazaSearchRelatedStatisticsGenerator();
		generator.setSearchFacade(facade);
		generator.generate(statistics, new ProcessContext());
		assertEquals(4, statistics.getTotalDocuments());
		assertEquals(2, statistics.getTotalArticles());
		assertEquals(1, statistics.getTotalBooks());
		assertEquals(1, statistics.getTotalArticlesFromBook());
		assertEquals("{ENGLISH=2, FRENCH=1, GERMAN=1}", statistics.getTotalDocumentsByLanguage().toString());
		assertEquals("{2011=1, 2001=1, 1999=2}", statistics.getTotalDocumentsByYear().toString());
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
		assertEquals(3, statistics.getActiveUsers());
	}

	private static ItemRecord record(String id, String... tags) {
		ItemRecord record = new ItemRecord(id);
		record.getTags().addAll(Arrays.asList(tags));
		return record;
	}

	private static IndexDocumentImpl document(String level, String language, String year, boolean content,
			boolean accessible) {
		IndexDocumentImpl document = new IndexDocumentImpl();
		document.addField("level", "bwmeta1.level." + level);
		document.addField("language", language);
		document.addField("publishedYear", year);
		document.addField("contentAvailable", String.valueOf(content));
		document.addField("remoteContentAvailable", String.valueOf(accessible));
		return document;
	}

	private static UserData user(Credential.STATUS... statuses) {
		UserData user = new UserData();
		for (Credential.STATUS status : statuses) {
			user.getCredentials().add(new Credential(status));
		}
		return user;
	}
}
