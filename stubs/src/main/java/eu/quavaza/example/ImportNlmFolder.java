/*
 * Stand-in for the host's NLM import run: plays the processing framework, which creates the import nodes, sets
 * their setters and aux params, and feeds every file of a folder through them into the storage service.
 */
package eu.quavaza.example;

import eu.quavaza.processing.node.FileToReaderConverterNode;
import eu.quavaza.processing.node.ItemRecordToItemRecordWithQuavazaIdNode;
import eu.quavaza.processing.node.RawNLMToItemRecordConverterNode;
import eu.quavaza.service.idmanager.InMemoryIdManager;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.service.storage.StorageBatch;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Imports a folder of NLM article files: FileToReaderConverterNode, RawNLMToItemRecordConverterNode and
 * ItemRecordToItemRecordWithQuavazaIdNode, then the in-memory storage; prints each stored record's id, tags
 * and part names.
 * <p>
 * Arguments: <code>folder [pub-id-type (default doi)] [collection-name (default samples)] [raw-import]</code>
 */
public class ImportNlmFolder {

	/**
	 * Runs the import and prints the stored records.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: ImportNlmFolder folder [pub-id-type] [collection-name] [raw-import]");
			System.exit(2);
		}
		InMemoryIdManager idManager = new InMemoryIdManager();
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();

		ProcessContext ctx = new ProcessContext();
		ctx.setAuxParam(RawNLMToItemRecordConverterNode.AUX_PARAM_NLM_PUB_ID_TYPE, args.length > 1 ? args[1] : "doi");
		ctx.setAuxParam(RawNLMToItemRecordConverterNode.AUX_PARAM_ITEM_RECORD_COLLECTION_NAME,
				args.length > 2 ? args[2] : "samples");
		ctx.setAuxParam(RawNLMToItemRecordConverterNode.AUX_PARAM_NLM_RAW_IMPORT, args.length > 3 ? args[3] : "false");

		FileToReaderConverterNode fileNode = new FileToReaderConverterNode();
		RawNLMToItemRecordConverterNode nlmNode = new RawNLMToItemRecordConverterNode();
		nlmNode.setIdManager(idManager);
		ItemRecordToItemRecordWithQuavazaIdNode idNode = new ItemRecordToItemRecordWithQuavazaIdNode();
		idNode.setIdManager(idManager);

		File[] files = new File(args[0]).listFiles();
		if (files == null) {
			throw new IllegalArgumentException("Not a folder: " + args[0]);
		}
		Arrays.sort(files);
		nlmNode.initialize(ctx);
		StorageBatch batch = storage.batch();
		for (File file : files) {
			if (!file.getName().endsWith(".xml")) {
				continue;
			}
			Reader reader = fileNode.process(file, ctx);
			try {
				batch.saveRecord(idNode.process(nlmNode.process(reader, ctx), ctx));
			} finally {
				reader.close();
			}
		}
		batch.commit();
		nlmNode.finalize(ctx);

		for (Iterator<ItemRecord> it = storage.iterateRecords(null, null); it.hasNext();) {
			ItemRecord record = it.next();
			List<String> parts = new ArrayList<String>();
			for (MetadataPart part : record.getMetadataParts()) {
				parts.add(part.getPartId());
			}
			for (ContentPartInfo info : record.getContentInfo()) {
				parts.add(info.getPartId());
			}
			System.out.println(record.getId() + " tags=" + new TreeSet<String>(record.getTags()) + " parts=" + parts);
		}
	}
}
