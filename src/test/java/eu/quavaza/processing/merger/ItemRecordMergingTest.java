/*
 * Compares three item-record mergers over the NLM parts of base.xml and extra.xml.
 * GeneralMetaDataItemRecordMerger folds all parts with NlmMerger into one part under the new id.
 * PrecedenceMetaDataItemRecordMerger orders parts by their part id in a precedence list and keeps
 * the leading part's id and part id. MetaDataItemRecordMergerImpl returns the first part as it is.
 */
package eu.quavaza.processing.merger;

import static eu.quavaza.processing.merger.MergerTestSupport.resource;
import static eu.quavaza.processing.merger.MergerTestSupport.values;
import static org.junit.Assert.assertEquals;

import eu.quavaza.processing.merger.zbmath.api.Merger;
import eu.quavaza.service.storage.MetadataPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Item-record mergers over the NLM parts of two providers' records of one work.
 */
public class ItemRecordMergingTest {

	private static final String NLM = "src/quavaza/metadata/nlm";

	@Test
	public void mergersGiveOnePart() throws Exception {
		MetadataPart a = new MetadataPart("urn:quavaza:doc:A", NLM, resource("base.xml"));
		MetadataPart b = new MetadataPart("urn:quavaza:doc:B", NLM, resource("extra.xml"));

		GeneralMetaDataItemRecordMerger general = new GeneralMetaDataItemRecordMerger();
		general.setDocumentMerger(new NlmMerger());
		// With a first, a's title "On rings" is kept and b's zbl article-id 1234.5678 is added.
		List<MetadataPart> merged = general.merge(new ArrayList<MetadataPart>(Arrays.asList(a, b)), "urn:quavaza:doc:M");
		assertEquals(1, merged.size());
		assertEquals("urn:quavaza:doc:M " + NLM, merged.get(0).geteID() + " " + merged.get(0).getPartId());
		assertEquals("On rings|1234.5678", values(merged.get(0).getContent(), "//article-title | //article-id[@pub-id-type='zbl']"));
		// Old quavaza-ids are dropped, so only the merged id may remain.
		assertEquals("", values(merged.get(0).getContent(), "//article-id[@pub-id-type='quavaza-id'][.!='urn:quavaza:doc:M']"));

		PrecedenceMetaDataItemRecordMerger precedence = new PrecedenceMetaDataItemRecordMerger();
		precedence.setPartPrecedence(Arrays.asList("enhanced/metadata/nlm", NLM));
		precedence.setMergers(Collections.<Merger<Document, Document>>singletonList(new NlmMerger()));
		MetadataPart enhanced = new MetadataPart("urn:quavaza:doc:A", "enhanced/metadata/nlm", resource("extra.xml"));
		// The enhanced part is first in precedence, so its title "On Rings." wins, and the English
		// keyword "rings" survives the merge.
		merged = precedence.merge(Arrays.asList(a, enhanced), "urn:quavaza:doc:A");
		assertEquals("urn:quavaza:doc:A enhanced/metadata/nlm", merged.get(0).geteID() + " " + merged.get(0).getPartId());
		assertEquals("On Rings.|rings", values(merged.get(0).getContent(), "//article-title | //kwd-group[@xml:lang='en']/kwd"));
		// A part missing from the precedence list comes after the listed ones.
		merged = precedence.merge(Arrays.asList(enhanced, new MetadataPart("urn:quavaza:doc:B", "src/zbl/metadata/nlm", b.getContent())), "urn:quavaza:doc:A");
		// The result keeps the enhanced part's part id and the target id A, not B's id.
		assertEquals("urn:quavaza:doc:A enhanced/metadata/nlm", merged.get(0).geteID() + " " + merged.get(0).getPartId());

		// With b first, the result is b's part unchanged: its own eID, its part id and identical
		// content, not the given merged id.
		merged = new MetaDataItemRecordMergerImpl().merge(Arrays.asList(b, a), "urn:quavaza:doc:M");
		assertEquals("urn:quavaza:doc:B " + NLM + " " + b.getContent(),
				merged.get(0).geteID() + " " + merged.get(0).getPartId() + " " + merged.get(0).getContent());
	}
}
