/*
 * Runs enhancer nodes and writers on EnhancerProcessMessage instances over one in-memory storage
 * and one context. The tag nodes edit the source record's tag set. A node list resets, converts
 * and cleans a message before a writer saves it, and further writers drop parts, remove content
 * parts and dump the NLM, the PDF files and log lines. The storage-based tests build their record
 * through storeRecord, which saves the sample NLM and a two-file PDF part. The static block sets
 * logger levels before any test runs, so the debug and trace output of two writers reaches stderr,
 * where one test captures it.
 */
package eu.quavaza.processing.node;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.bibref.node.EnhancementResetterNode;
import eu.quavaza.enhancement.bibref.node.FetchedContentCleanerTmpNode;
import eu.quavaza.enhancement.bibref.node.MetadataConverterNode;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.NlmToDcMetadataConverter;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * Tags, message to storage, dumps.
 */
public class EnhancerMessageNodesTest {

	static {
		// the host's logging configuration: the debug writers' output shows at these levels
		System.setProperty("org.slf4j.simpleLogger.log." + DummyLogContentPartsWriterNode.class.getName(), "debug");
		// StringWriterNode logs at trace, so its level must be set to trace for its line to show
		// up.
		System.setProperty("org.slf4j.simpleLogger.log." + StringWriterNode.class.getName(), "trace");
	}

	/**
	 * Part id of the stored two-file PDF, used for fetching, dropping and dumping.
	 */
	private static final String PDF = "src/quavaza/content/pdf";

	/**
	 * Content part that the message adds; the writer saves it and ContentPartRemovingWriterNode
	 * later removes it.
	 */
	private static final String TXT = "extracted/content/txt";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();

	private final ProcessContext ctx = new ProcessContext();

	@Test
	public void appendsAndRemovesTags() throws Exception {
		EnhancerProcessMessage message = new EnhancerProcessMessage(new ItemRecord("urn:quavaza:doc:1"));
		// The starting tags: "identified" is to be removed, and the provider tag must survive.
		message.getSourceRecord().getTags().addAll(Arrays.asList("identified", "provider#numdam"));
		TagAppenderNode appender = new TagAppenderNode();
		appender.setTagsToAdd(Collections.singleton("deduplicated"));
		TagRemoverNode remover = new TagRemoverNode();
		remover.setTagsToRemove(Collections.singleton("identified"));
		// The appender runs first and the remover works on its result, so the final set keeps the
		// provider tag and the added "deduplicated" tag but not "identified".
		remover.process(appender.process(message, ctx), ctx);
		assertEquals(new HashSet<String>(Arrays.asList("provider#numdam", "deduplicated")), message.getSourceRecord().getTags());
	}

	@Test
	public void writesMessageToStorage() throws Exception {
		String id = "urn:quavaza:doc:1";
		String nlm = storeRecord(id);
		EnhancerProcessMessage message = new EnhancerProcessMessage(storage.fetchRecord(id));
		message.putFetchedPart(PDF, storage.contentPartAsFile(id, PDF));
		// Keeps the fetched PDF's file so the test can check that the cleaner node deletes it.
		File fetched = message.getFetchedPart(PDF)[0].getFile();
		// The auxiliary part is expected to be gone after the node list runs, while the txt part
		// survives and is written to storage.
		message.addContentPart(info(id, "content/auxiliary", "aux.tex"), "aux".getBytes());
		message.addContentPart(info(id, TXT, "a.txt"), "text".getBytes());
		// The saved enhanced NLM part is later asserted to equal the source NLM, not this value,
		// because the resetter node runs first in the list.
		message.setEnhancedNLM("<article/>");

		PrecedenceMetadataPartsConverterNode precedence = new PrecedenceMetadataPartsConverterNode();
		// The node looks for the parts in this order and copies the first one it finds to the
		// public NLM part id; here the saved public NLM equals the source NLM.
		precedence.setSearchMetadataPartOrder(Arrays.asList("enhanced/metadata/nlm", "src/quavaza/metadata/nlm"));
		precedence.setConvertToPartId("enhanced/metadata/public-nlm");
		MetadataConverterNode converter = new MetadataConverterNode();
		converter.setConverter(new NlmToDcMetadataConverter());
		// The order matters: the resetter runs before the precedence and DC conversion, and the
		// cleaner runs last, after which the fetched file is checked to be gone.
		List<IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage>> nodes = Arrays.asList(
				new EnhancementResetterNode(), precedence, converter, new FetchedContentCleanerTmpNode());
		for (IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> node : nodes) {
			message = node.process(message, ctx);
		}
		assertFalse(fetched.exists());
		assertNull(message.getAddedContentPart("content/auxiliary"));

		EnhancedDataWriterNode writer = new EnhancedDataWriterNode();
		writer.setStorageWriter(storage);
		writer.store(Collections.singletonList(message), ctx);
		ItemRecord saved = storage.fetchRecord(id);
		// Metadata parts are listed in stored order, so this checks their order as well as their
		// presence.
		assertEquals(Arrays.asList("src/quavaza/metadata/nlm", "enhanced/metadata/public-nlm", "enhanced/metadata/public-dc",
				"enhanced/metadata/nlm"), partIds(saved));
		assertEquals(nlm, saved.getMetadataPart("enhanced/metadata/nlm").getContent());
		assertEquals(nlm, saved.getMetadataPart("enhanced/metadata/public-nlm").getContent());
		String dc = saved.getMetadataPart("enhanced/metadata/public-dc").getContent();
		// The DC part comes from the sample NLM: the title, two creators in "surname, given" form,
		// and the year.
		assertTrue(dc, dc.contains("<dc:title>Sur les zéros des fonctions zêta des corps de nombres</dc:title>"));
		assertTrue(dc, dc.contains("<dc:creator>Lefèvre, Hélène</dc:creator><dc:creator>Ortiz, Ramón</dc:creator>"));
		assertTrue(dc, dc.contains("<dc:date>2009</dc:date>"));
		assertArrayEquals("text".getBytes(), storage.fetchContentPart(id, TXT)[0]);

		PartsDropingWriterNode dropping = new PartsDropingWriterNode();
		dropping.setStorageWriter(storage);
		// Only the PDF part is listed, so the txt part must still be there afterwards.
		dropping.setPartsToDrop(new String[] { PDF });
		dropping.store(Collections.singletonList(message), ctx);
		assertNull(storage.fetchContentPart(id, PDF));
		assertFalse(storage.fetchContentPart(id, TXT) == null);
		ContentPartRemovingWriterNode removing = new ContentPartRemovingWriterNode();
		removing.setStorageWriter(storage);
		// Removes the txt part the message added; the four metadata parts remain.
		removing.store(Collections.singletonList(message), ctx);
		assertNull(storage.fetchContentPart(id, TXT));
		assertEquals(4, storage.fetchRecord(id).getMetadataParts().size());
	}

	@Test
	public void dumpsNlmAndContentParts() throws Exception {
		String id = "urn:quavaza:doc:1025";
		String nlm = storeRecord(id);
		List<EnhancerProcessMessage> messages = Collections.singletonList(new EnhancerProcessMessage(storage.fetchRecord(id)));
		String tmpDir = System.getProperty("java.io.tmpdir");
		// The writer places its files under java.io.tmpdir, so the property points at the
		// temporary folder during the call and the finally block restores it for everything else
		// in the JVM.
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
		try {
			new EnhancedNLMToFileWriterNode().store(messages, ctx);
		} finally {
			System.setProperty("java.io.tmpdir", tmpDir);
		}
		// The id urn:quavaza:doc:1025 ends up at NLMs/1/1025.xml; the dumper below uses the same
		// 1/1025 layout.
		assertEquals(nlm, FileUtils.readFileToString(new File(tmp.getRoot(), "NLMs/1/1025.xml"), "UTF-8"));

		CompentPartsDumpingWriterNode dumper = new CompentPartsDumpingWriterNode();
		dumper.setStorage(storage);
		dumper.setPartToDump(PDF);
		dumper.setDestinationFolder(tmp.getRoot() + "/pdf");
		dumper.setFileExtension("pdf");
		dumper.store(messages, ctx);
		// The dumped file holds the bytes of a.pdf, the first of the part's two files.
		assertEquals("%PDF-1.4 a", FileUtils.readFileToString(new File(tmp.getRoot(), "pdf/1/1025.pdf"), "UTF-8"));

		DummyLogContentPartsWriterNode logWriter = new DummyLogContentPartsWriterNode();
		logWriter.setStorage(storage);
		logWriter.setPartsToFetch(Arrays.asList(PDF));
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// The simple logger writes to System.err, so stderr is swapped for a buffer and restored
		// in finally.
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			logWriter.store(messages, ctx);
			new StringWriterNode().store("3 references parsed", ctx);
		} finally {
			System.setErr(err);
		}
		String logged = log.toString("UTF-8");
		// Each log line names the part id and then lists each file with its specific-use values in
		// brackets.
		assertTrue(logged, logged.contains(" src/quavaza/content/pdf: "));
		assertTrue(logged, logged.contains(" [index, serve] a.pdf "));
		assertTrue(logged, logged.contains(" [serve] b.pdf "));
		assertTrue(logged, logged.contains("3 references parsed"));
	}

	/**
	 * Stores a record with the sample NLM and a two-file PDF part; returns the NLM.
	 */
	private String storeRecord(String id) throws Exception {
		// Uses the same sample file as NlmImportAndIdsTest.
		String nlm = FileUtils.readFileToString(NlmImportAndIdsTest.AFST, "UTF-8");
		ItemRecord record = new ItemRecord(id);
		record.getMetadataParts().add(new MetadataPart(id, "src/quavaza/metadata/nlm", nlm));
		storage.saveRecord(record);
		// The declared size of 20 is the two 10-byte files together, and each file gets its own
		// specific-use list.
		storage.saveContentPart(new ContentPartInfo(id, PDF, 20, "application/pdf", new String[] { "a.pdf", "b.pdf" },
				new Date(), new String[][] { { "index", "serve" }, { "serve" } }),
				new byte[][] { "%PDF-1.4 a".getBytes(), "%PDF-1.4 b".getBytes() });
		return nlm;
	}

	private static ContentPartInfo info(String id, String partId, String fileName) {
		// The declared size is always 4 whatever bytes are saved, and the single file gets an
		// empty specific-use list.
		return new ContentPartInfo(id, partId, 4, "text/plain", new String[] { fileName }, new Date(), new String[][] { {} });
	}

	private static List<String> partIds(ItemRecord record) {
		// Collects the part ids in the record's order.
		List<String> ids = new ArrayList<String>();
		for (MetadataPart part : record.getMetadataParts()) {
			ids.add(part.getPartId());
		}
		return ids;
	}
}
