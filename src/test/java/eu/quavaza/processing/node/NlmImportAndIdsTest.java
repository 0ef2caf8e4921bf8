/*
 * Imports sample NLM files through FileToReaderConverterNode and RawNLMToItemRecordConverterNode,
 * and adds quavaza ids with the record-level and the message-level id nodes, all sharing one
 * in-memory id manager per test instance. An import sets the pub id type, the collection name and
 * the raw flag as aux params on its context, and the converter is initialized before processing
 * and finalized after it. The assertions show the ids handed out: in the first test the record
 * gets doc:1 and the journal doc:2. A second import of the same file is asserted to get the same
 * record id.
 */
package eu.quavaza.processing.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.idmanager.InMemoryIdManager;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.File;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * NLM import into an item record, and quavaza ids through the id manager.
 */
public class NlmImportAndIdsTest {

	/**
	 * Also read by EnhancerMessageNodesTest.
	 */
	static final File AFST = new File("stubs/samples/nlm/afst-2009-18-2-301.xml");

	static final File CMJ = new File("stubs/samples/nlm/cmj-2011-61-4-1057.xml");

	/**
	 * An instance field, and JUnit creates a new instance for each test, so each test starts with
	 * an empty id manager, against which the asserted doc:1 ids are read.
	 */
	private final InMemoryIdManager idManager = new InMemoryIdManager();

	@Test
	public void importsNlmFileAsIdentifiedRecord() throws Exception {
		// CMJ is declared ISO-8859-2; its author is "Dvořák, Jiří".
		ItemRecord record = importFile(CMJ, "false");
		// The first id handed out by the fresh manager.
		assertEquals("urn:quavaza:doc:1", record.getId());
		assertEquals(new HashSet<String>(Arrays.asList("provider#dmlcz", "collection#cmj", "identified")), record.getTags());
		assertEquals(1, record.getMetadataParts().size());
		String nlm = record.getMetadataPart("src/quavaza/metadata/nlm").getContent();
		assertTrue(nlm, nlm.contains("<article-id pub-id-type=\"quavaza-id\">urn:quavaza:doc:1</article-id>"));
		// The journal gets the next id, doc:2.
		assertTrue(nlm, nlm.contains("<journal-id journal-id-type=\"quavaza-id\">urn:quavaza:doc:2</journal-id>"));
		// The ISO-8859-2 characters must be decoded correctly into these code points.
		assertTrue(nlm, nlm.contains("<surname>Dvo\u0159\u00e1k</surname><given-names>Ji\u0159\u00ed</given-names>"));

		// A raw import keeps the NLM as it is and does not tag the record identified; the id manager
		// remembers the doi.
		ItemRecord raw = importFile(CMJ, "true");
		assertEquals("urn:quavaza:doc:1", raw.getId());
		assertEquals(new HashSet<String>(Arrays.asList("provider#dmlcz", "collection#cmj")), raw.getTags());
		assertFalse(raw.getBaseNLM().contains("quavaza-id"));
	}

	@Test
	public void addsQuavazaIdsToRecordAndMessageNlm() throws Exception {
		// The record id doc:77 later becomes the article id in the message NLM.
		ItemRecord record = new ItemRecord("urn:quavaza:doc:77");
		record.getMetadataParts().add(new MetadataPart(record.getId(), "src/quavaza/metadata/nlm",
				FileUtils.readFileToString(AFST, "UTF-8")));
		ItemRecordToItemRecordWithQuavazaIdNode recordNode = new ItemRecordToItemRecordWithQuavazaIdNode();
		recordNode.setIdManager(idManager);
		// The record node derives the year, volume and issue ids from the journal id by appending
		// parts with underscores: doc:1, then doc:1_2009, doc:1_2009_18 and doc:1_2009_18_2.
		String nlm = recordNode.process(record, new ProcessContext()).getBaseNLM();
		assertTrue(nlm, nlm.contains("<journal-id journal-id-type=\"quavaza-id\">urn:quavaza:doc:1</journal-id>"));
		assertTrue(nlm, nlm.contains("<year-id pub-id-type=\"quavaza-id\">urn:quavaza:doc:1_2009</year-id>"));
		assertTrue(nlm, nlm.contains("<volume-id pub-id-type=\"quavaza-id\">urn:quavaza:doc:1_2009_18</volume-id>"));
		assertTrue(nlm, nlm.contains("<issue-id pub-id-type=\"quavaza-id\">urn:quavaza:doc:1_2009_18_2</issue-id>"));
		// The record node adds no article id.
		assertFalse(nlm, nlm.contains("article-id pub-id-type=\"quavaza-id\""));

		QuavazaIdEnhancerNode messageNode = new QuavazaIdEnhancerNode();
		messageNode.setIdManager(idManager);
		// The message node adds the article id from the record id doc:77; the journal and issue
		// ids each appear once, so the ones already in the base NLM are not repeated.
		EnhancerProcessMessage message = messageNode.process(new EnhancerProcessMessage(record), new ProcessContext());
		nlm = message.getMessageNLM();
		assertTrue(nlm, nlm.contains("<article-id pub-id-type=\"quavaza-id\">urn:quavaza:doc:77</article-id>"));
		assertEquals(1, StringUtils.countMatches(nlm, "journal-id-type=\"quavaza-id\""));
		assertEquals(1, StringUtils.countMatches(nlm, "<issue-id "));
	}

	private ItemRecord importFile(File file, String rawImport) throws Exception {
		ProcessContext ctx = new ProcessContext();
		// The converter reads these aux params, so they are set before initialize.
		ctx.setAuxParam(RawNLMToItemRecordConverterNode.AUX_PARAM_NLM_PUB_ID_TYPE, "doi");
		ctx.setAuxParam(RawNLMToItemRecordConverterNode.AUX_PARAM_ITEM_RECORD_COLLECTION_NAME, "cmj");
		ctx.setAuxParam(RawNLMToItemRecordConverterNode.AUX_PARAM_NLM_RAW_IMPORT, rawImport);
		RawNLMToItemRecordConverterNode node = new RawNLMToItemRecordConverterNode();
		node.setIdManager(idManager);
		node.initialize(ctx);
		Reader reader = new FileToReaderConverterNode().process(file, ctx);
		try {
			return node.process(reader, ctx);
		} finally {
			// The reader is closed and the node finalized even if process throws.
			reader.close();
			node.finalize(ctx);
		}
	}
}
