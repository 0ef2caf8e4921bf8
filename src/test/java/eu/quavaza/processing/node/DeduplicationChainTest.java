/*
 * Runs three stored NLM records through the deduplication chain and checks the merge groups the
 * writer leaves in an in-memory id manager. The provider's query result feeds each document
 * through the message node, then the enhancer that attaches candidates from the same storage, then
 * the similarity node. The writer stores those messages and a batch of hand-built ones between its
 * initialize and finalize calls. The assertions then read the groups back by the ids
 * urn:quavaza:doc:1 to 3.
 */
package eu.quavaza.processing.node;

import static org.junit.Assert.assertEquals;

import eu.quavaza.processing.deduplication.node.QuavazaDeduplicateDocument;
import eu.quavaza.processing.deduplication.node.QuavazaDuplicateIdentifier;
import eu.quavaza.processing.merger.MergerTestSupport;
import eu.quavaza.processing.message.deduplication.DeduplicationProcessMessage;
import eu.quavaza.service.deduplication.StorageSimilarItemProvider;
import eu.quavaza.service.deduplication.TitleAuthorsYearSimilarityService;
import eu.quavaza.service.deduplication.model.DuplicateDocument;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.service.idmanager.InMemoryIdManager;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Duplicate detection from documents to a merge group in the id manager.
 */
public class DeduplicationChainTest {

	/**
	 * The year-2001 query is expected to return three documents, so this record with its 2001 year
	 * is one of them; its title is meant to keep it apart from the two sample files.
	 */
	private static final String OTHER = "<article><front><article-meta><title-group><article-title>Groups of finite order</article-title>"
			+ "</title-group><pub-date><year>2001</year></pub-date></article-meta></front></article>";

	/**
	 * The host feeds the documents of the deduplication index; here those the candidate provider reads from storage.
	 */
	@Test
	public void twoProvidersRecordsOfOneWorkBecomeOneMergeGroup() throws Exception {
		// One storage serves both as the source the provider's query reads and as the place the
		// enhancer looks for candidates.
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		store(storage, "urn:quavaza:doc:A", MergerTestSupport.resource("base.xml"));
		store(storage, "urn:quavaza:doc:B", MergerTestSupport.resource("extra.xml"));
		store(storage, "urn:quavaza:doc:C", OTHER);
		StorageSimilarItemProvider provider = new StorageSimilarItemProvider();
		provider.setQuavazaStorage(storage);
		InMemoryIdManager idManager = new InMemoryIdManager();

		DeduplicationDocumentToMessageNode toMessage = new DeduplicationDocumentToMessageNode();
		DeduplicationMessageEnhancer enhancer = new DeduplicationMessageEnhancer();
		enhancer.setSimilarItemProvider(provider);
		DeduplicationNode deduplication = new DeduplicationNode();
		deduplication.setSimilarityService(new TitleAuthorsYearSimilarityService());
		DeduplicationWriterNode writer = new DeduplicationWriterNode();
		writer.setIdManagerFacade(idManager);

		ProcessContext ctx = new ProcessContext();
		// The writer is initialized before the first store and finalized after the last, with both
		// store batches in between; the group assertions come only after finalize.
		writer.initialize(ctx);
		List<DeduplicationProcessMessage> messages = new ArrayList<DeduplicationProcessMessage>();
		// A document that carries only a publication year serves as the query, and each stored
		// record it matches comes back as a DuplicateDocument.
		QuavazaDeduplicateDocument year2001 = new QuavazaDeduplicateDocument();
		year2001.setPublicationDate("2001");
		for (DuplicateDocument doc : provider.find(year2001)) {
			// The order is fixed: the message has to exist before candidates are attached to it,
			// and candidates have to be attached before the similarity node can score them.
			messages.add(deduplication.process(enhancer.process(toMessage.process(doc, ctx), ctx), ctx));
		}
		writer.store(messages, ctx);
		// Here b found a, d found c, and e found both b and d, so e touches the {a, b} and {c, d}
		// groups and joins them into one group of five.
		writer.store(Arrays.asList(found("b", "a"), found("d", "c"), found("e", "b", "d")), ctx);
		writer.finalize(ctx);

		// Only the second message, for B, reports a duplicate: A with score 1.0, printed as
		// B-A:1.0.
		assertEquals("[[urn:quavaza:doc:B-urn:quavaza:doc:A:1.0]]", messages.get(1).getFoundDuplicates().toString());
		// The messages for A and for C report no duplicates.
		assertEquals("false false", messages.get(0).hasFoundDuplicates() + " " + messages.get(2).hasFoundDuplicates());
		assertEquals(new HashSet<Identifier>(Arrays.asList(new Identifier("quavaza-id", "urn:quavaza:doc:A"),
				new Identifier("quavaza-id", "urn:quavaza:doc:B"))), idManager.getMergedIdentifiers("urn:quavaza:doc:1"));
		// Ids that touch two groups join them.
		assertEquals(new HashSet<Identifier>(Arrays.asList(new Identifier("quavaza-id", "a"), new Identifier("quavaza-id", "b"),
				new Identifier("quavaza-id", "c"), new Identifier("quavaza-id", "d"), new Identifier("quavaza-id", "e"))),
				idManager.getMergedIdentifiers("urn:quavaza:doc:2"));
		assertEquals(new HashSet<Identifier>(), idManager.getMergedIdentifiers("urn:quavaza:doc:3"));
		// A message with found duplicates serializes.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(found("b", "a"));
	}

	/** A message of the document with the given id, which found the given duplicates. */
	private static DeduplicationProcessMessage found(String id, String... duplicates) {
		// Each id gets the quavaza-id type, which the Identifier values in the group assertions
		// also carry.
		QuavazaDeduplicateDocument document = new QuavazaDeduplicateDocument();
		document.addIdentifier(new QuavazaDuplicateIdentifier("quavaza-id", id));
		DeduplicationProcessMessage message = new DeduplicationProcessMessage(document);
		for (String duplicate : duplicates) {
			// Every duplicate is added with score 1.0.
			message.addDuplicate(duplicate, 1.0);
		}
		return message;
	}

	/**
	 * Saves a record with a single metadata part under ItemRecord.BASE_NLM_PART.
	 */
	private static void store(InMemoryQuavazaStorage storage, String id, String nlm) {
		ItemRecord record = new ItemRecord(id);
		record.getMetadataParts().add(new MetadataPart(id, ItemRecord.BASE_NLM_PART, nlm));
		storage.saveRecord(record);
	}
}
