/*
 * Checks two filters over payload arrays from NlmPayloads.read. LevelBasedElementFilterNode with
 * an empty level map keeps only the article element of a journal or a book hierarchy.
 * LevelListReducingNode keeps only the elements at the listed journal and issue levels, in payload
 * order.
 */
package eu.quavaza.processing.node;

import static eu.quavaza.processing.node.NlmPayloads.read;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

public class LevelFilterNodesTest {

	private final ProcessContext ctx = new ProcessContext();

	@Test
	public void levelBasedFilterKeepsDefaultLevels() throws Exception {
		LevelBasedElementFilterNode node = new LevelBasedElementFilterNode();
		// With an empty map the default levels apply: journal-article-1 gives A1 and book-article
		// gives BA1.
		node.setLevelToBeExtracted(new HashMap<String, String>());
		assertEquals(Arrays.asList("A1"), ids(node.process(read("journal-article-1.xml"), ctx)));
		assertEquals(Arrays.asList("BA1"), ids(node.process(read("book-article.xml"), ctx)));
	}

	@Test
	public void levelListReducingKeepsListedLevels() throws Exception {
		LevelListReducingNode node = new LevelListReducingNode();
		// Journal and issue levels only, so the article A1 and the other levels are dropped.
		node.setLevelsToInclude(Arrays.asList(YConstants.EXT_LEVEL_JOURNAL_JOURNAL, YConstants.EXT_LEVEL_JOURNAL_ISSUE));
		EnrichedPayload<YElement>[] payloads = read("journal-article-1.xml");
		// A structure with no current entry is passed over.
		payloads[0].getObject().addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Book"));
		// J1 is the journal and J1_1999_12_3 the issue; the extra structure added to the first
		// payload changes nothing.
		assertEquals(Arrays.asList("J1", "J1_1999_12_3"), ids(node.process(payloads, ctx)));
	}

	private static List<String> ids(EnrichedPayload<YElement>[] payloads) {
		// Collects the ids in array order, so the order is part of the assertions.
		List<String> ids = new ArrayList<String>();
		for (EnrichedPayload<YElement> payload : payloads) {
			ids.add(payload.getObject().getId());
		}
		return ids;
	}
}
