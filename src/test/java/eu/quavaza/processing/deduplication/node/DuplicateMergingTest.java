/*
 * Checks the two deduplication merge nodes. DeduplicationMetadataMerger takes a message with a
 * target record and the duplicates' records and returns three messages, with the merged record
 * last, whose NLM is merged by provider precedence. DeduplicationContentMerger finds the merge
 * group of the merged id in an in-memory id manager, reads the members' parts from storage, and
 * copies the PDF of the first provider in precedence order that has one. The record helper tags
 * each record with its provider and collection and the deduplicated tag.
 */
package eu.quavaza.processing.deduplication.node;

import static eu.quavaza.processing.merger.MergerTestSupport.resource;
import static eu.quavaza.processing.merger.MergerTestSupport.values;
import static org.junit.Assert.assertEquals;

import eu.quavaza.processing.merger.GeneralMetaDataItemRecordMerger;
import eu.quavaza.processing.merger.NlmMerger;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.message.deduplication.DeduplicationMergeMessage;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.service.idmanager.InMemoryIdManager;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The duplicates' metadata and full texts merged into the record of their merge group.
 */
public class DuplicateMergingTest {

	private static final String NLM = "src/quavaza/metadata/nlm";

	private static final String PDF = "src/quavaza/content/pdf";

	@Test
	public void metadataOfTheDuplicatesIsMergedByProviderPrecedence() throws Exception {
		// B from zbl is added before A from quavaza, so the merged title shows that precedence,
		// not insertion order, decides.
		DeduplicationMergeMessage input = new DeduplicationMergeMessage();
		input.setMerged(new ItemRecord("urn:quavaza:doc:M"));
		input.addRecordToMerge(record("urn:quavaza:doc:B", "zbl", resource("extra.xml")));
		input.addRecordToMerge(record("urn:quavaza:doc:A", "quavaza", resource("base.xml")));
		GeneralMetaDataItemRecordMerger recordMerger = new GeneralMetaDataItemRecordMerger();
		recordMerger.setDocumentMerger(new NlmMerger());
		DeduplicationMetadataMerger node = new DeduplicationMetadataMerger();
		node.setMetaDataItemRecordMerger(recordMerger);
		node.setProvidersPrecedence(Arrays.asList("quavaza", "zbl"));
		node.setPartIdToMerging(NLM);

		EnhancerProcessMessage[] out = node.process(input, new ProcessContext());

		// out[0] carries B's record with its own tags and no content info.
		assertEquals(3, out.length);
		assertEquals("[collection#c-zbl, provider#zbl] 0", new TreeSet<String>(out[0].getSourceRecord().getTags()) + " "
				+ out[0].getSourceRecord().getContentInfo().size());
		// The merged record carries the union of both duplicates' tags plus merged.
		assertEquals("[collection#c-quavaza, collection#c-zbl, deduplicated, merged, provider#quavaza, provider#zbl]",
				new TreeSet<String>(out[2].getSourceRecord().getTags()).toString());
		MetadataPart merged = out[2].getAddedMetadataParts().get(0);
		assertEquals("urn:quavaza:doc:M " + NLM, merged.geteID() + " " + merged.getPartId());
		assertEquals("On rings|Sur les anneaux", values(merged.getContent(), "//article-title | //trans-title"));
		// No quavaza-id other than the merged id is left in the merged NLM.
		assertEquals("", values(merged.getContent(), "//article-id[@pub-id-type='quavaza-id'][.!='urn:quavaza:doc:M']"));

		// A provider missing from the list comes after the listed ones.
		node.setProvidersPrecedence(Arrays.asList("zbl"));
		input.setMerged(new ItemRecord("urn:quavaza:doc:M"));
		merged = node.process(input, new ProcessContext())[2].getAddedMetadataParts().get(0);
		// With only zbl listed, quavaza ranks after it, so zbl's title "On Rings." now wins over
		// "On rings".
		assertEquals("On Rings.|Sur les anneaux", values(merged.getContent(), "//article-title | //trans-title"));
	}

	@Test
	public void fullTextsComeFromTheFirstProviderThatHasThem() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		// A comes first in precedence but has no content part, so the PDF must come from a later
		// provider.
		storage.saveRecord(record("urn:quavaza:doc:A", "quavaza", null));
		storage.saveRecord(record("urn:quavaza:doc:B", "zbl", null));
		// The bytes "zbl" and "eudml" show which member's PDF was copied.
		storage.saveContentPart(new ContentPartInfo("urn:quavaza:doc:B", PDF, 3, "application/pdf", new String[] { "b.pdf" }, new Date(),
				new String[][] { { "serve" } }), new byte[][] { "zbl".getBytes() });
		// A provider missing from the list comes after the listed ones.
		storage.saveRecord(record("urn:quavaza:doc:C", "eudml", null));
		storage.saveContentPart(new ContentPartInfo("urn:quavaza:doc:C", PDF, 3, "application/pdf", new String[] { "b.pdf" }, new Date(),
				new String[][] { { "serve" } }), new byte[][] { "eudml".getBytes() });
		InMemoryIdManager idManager = new InMemoryIdManager();
		// The merge group holds the quavaza-ids of A, B and C; its value becomes the merged record
		// id.
		String mergedId = idManager.createMergeGroup(new HashSet<Identifier>(Arrays.asList(new Identifier("quavaza-id",
				"urn:quavaza:doc:A"), new Identifier("quavaza-id", "urn:quavaza:doc:B"), new Identifier("quavaza-id", "urn:quavaza:doc:C")))).getValue();
		DeduplicationContentMerger node = new DeduplicationContentMerger();
		node.setProvidersPrecedence(Arrays.asList("quavaza", "zbl"));
		node.setStorage(storage);
		node.setIdManagerFacade(idManager);

		EnhancerProcessMessage out = node.process(new EnhancerProcessMessage(new ItemRecord(mergedId)), new ProcessContext());

		assertEquals(1, out.getAddedContentParts().size());
		StoredContentPart part = out.getAddedContentPart(PDF);
		// The copied part keeps the mime type, file name and specific use of B's part but gets the
		// merged id as eID.
		assertEquals(mergedId + " application/pdf b.pdf serve zbl", part.getMeta().geteID() + " " + part.getMeta().getMime() + " "
				+ part.getMeta().getTargetFileName()[0] + " " + part.getMeta().getSpecificUse()[0][0] + " " + new String(part.getContent()));
	}

	/**
	 * A null nlm leaves the record without a metadata part.
	 */
	private static ItemRecord record(String id, String provider, String nlm) {
		ItemRecord record = new ItemRecord(id);
		record.getTags().addAll(Arrays.asList("provider#" + provider, "collection#c-" + provider, "deduplicated"));
		if (nlm != null) {
			record.getMetadataParts().add(new MetadataPart(id, NLM, nlm));
		}
		return record;
	}
}
