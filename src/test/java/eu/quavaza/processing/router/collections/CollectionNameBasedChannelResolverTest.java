/*
 * Checks that CollectionNameBasedChannelResolver picks channels from a mapping of channel names to
 * provider names, reading the provider from the NLM part of a message built around a sample file.
 * A provider that no channel lists interrupts processing, while a channel mapped to
 * CollectionsNames.OTHER takes it.
 */
package eu.quavaza.processing.router.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import pl.edu.sybeto.yadda.process.stats.error.fatality.InterruptProcessingException;

/**
 * Channels of a message by the provider in its NLM.
 */
public class CollectionNameBasedChannelResolverTest {

	@Test
	public void namesChannelsByProvider() throws Exception {
		// The path is relative to the working directory, so the test has to run from the folder
		// that holds stubs/samples.
		String nlm = FileUtils.readFileToString(new File("stubs/samples/nlm/afst-2009-18-2-301.xml"), "UTF-8");
		Map<String, List<String>> mapping = new HashMap<String, List<String>>();
		mapping.put("numdamChannel", Arrays.asList("numdam", "cedram"));
		mapping.put("dmlczChannel", Arrays.asList("dmlcz"));
		CollectionNameBasedChannelResolver resolver = new CollectionNameBasedChannelResolver();
		resolver.setMapping(mapping);
		assertEquals(new HashSet<String>(Arrays.asList("numdamChannel")),
				resolver.determineTargetChannelNames(message(nlm), null));

		// Replacing NUMDAM with GDZ gives the sample a provider that neither list in the first
		// mapping contains.
		EnhancerProcessMessage gdz = message(nlm.replace("NUMDAM", "GDZ"));
		try {
			resolver.determineTargetChannelNames(gdz, null);
			fail("no channel for gdz");
		} catch (InterruptProcessingException expected) {
		}
		// setMapping replaces the whole mapping, so the earlier channels no longer apply to the
		// second lookup.
		resolver.setMapping(Collections.singletonMap("defaultChannel", Arrays.asList(CollectionsNames.OTHER)));
		assertEquals(new HashSet<String>(Arrays.asList("defaultChannel")), resolver.determineTargetChannelNames(gdz, null));
	}

	private static EnhancerProcessMessage message(String nlm) {
		ItemRecord record = new ItemRecord("urn:quavaza:doc:1");
		record.getMetadataParts().add(new MetadataPart(record.getId(), "src/quavaza/metadata/nlm", nlm));
		return new EnhancerProcessMessage(record);
	}
}
