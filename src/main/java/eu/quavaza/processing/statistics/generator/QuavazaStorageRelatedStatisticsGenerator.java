/*
 * Gathers the distinct provider names from the tags of stored records. It walks the storage
 * records, passing null and two metadata path strings to iterateRecords. Tags starting with
 * "provider#" give a name once the prefix is removed and whitespace is trimmed. Blank names are
 * dropped, and the HashSet removes duplicates across records. The finished set is stored on the
 * statistics object.
 */
package eu.quavaza.processing.statistics.generator;

import eu.quavaza.service.statistics.QuavazaStatistics;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

public class QuavazaStorageRelatedStatisticsGenerator implements QuavazaStatisticsGenerator {
	QuavazaStorage quavazaStorage;

	@Override
	public void generate(QuavazaStatistics quavazaStatistics, ProcessContext ctx) throws Exception {

		Set<String> providers = new HashSet<String>(0);
		Iterator<ItemRecord> it = quavazaStorage.iterateRecords(null,
				new String[] { "src/quavaza/metadata/nlm", "enhanced/metadata/nlm" });
		while (it.hasNext()) {
			ItemRecord ir = it.next();
			Set<String> tags = ir.getTags();
			for (String tag : tags) {
				if (tag.startsWith("provider#")) {
					// The prefix has no regex metacharacters, so replaceFirst removes it
					// literally. For example, "provider# X " becomes "X".
					String trimmedTag = tag.replaceFirst("provider#", "").trim();
					if (StringUtils.isNotBlank(trimmedTag)) {
						providers.add(trimmedTag);
					}
				}
			}
		}
		quavazaStatistics.setProviders(providers);
	}

	public void setQuavazaStorage(QuavazaStorage quavazaStorage) {
		this.quavazaStorage = quavazaStorage;
	}

}
