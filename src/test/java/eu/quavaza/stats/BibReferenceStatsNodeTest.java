/*
 * Builds a record whose NLM has a publication year and three references, runs
 * BibReferenceStatsNode on it and checks the single hash-separated string it returns.
 */
package eu.quavaza.stats;

import static org.junit.Assert.assertEquals;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The citation-year statistics of a message.
 */
public class BibReferenceStatsNodeTest {

	@Test
	public void statsListTheYearOfEachCitation() throws Exception {
		ItemRecord record = new ItemRecord("doc1");
		record.getMetadataParts().add(new MetadataPart("doc1", ItemRecord.BASE_NLM_PART, "<article><front>"
				+ "<article-meta><pub-date><year>2018</year></pub-date></article-meta></front><back><ref-list>"
				+ "<ref><mixed-citation>A. Smith, Zeros, J. Algebra 12 (1999), 45-67.</mixed-citation>"
				+ "<element-citation><article-title>Zeros</article-title><year>1999</year></element-citation></ref>"
				+ "<ref><mixed-citation>J. Doe, Operators, Springer, Berlin, 2015.</mixed-citation></ref>"
				+ "<ref><mixed-citation>C. Roe, Notes, preprint.</mixed-citation></ref></ref-list></back></article>"));

		String stats = new BibReferenceStatsNode().process(new EnhancerProcessMessage(record), new ProcessContext());

		// The count is 4 because the first ref's mixed-citation and element-citation are numbered
		// separately, each giving 1999. The citation without a year yields 0.
		assertEquals("doc1#2018#4#[1]#1999#[2]#1999#[3]#2015#[4]#0#", stats);
	}
}
