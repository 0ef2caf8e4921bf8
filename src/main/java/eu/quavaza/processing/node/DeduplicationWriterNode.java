/*
 * Collects duplicate pairs from deduplication messages into groups joined through shared ids, and
 * only at finalization asks the id manager to create one merge group per collected group. store
 * turns each message's pairs into comma-separated ids and feeds them to the buffer. The buffer
 * keeps its state across store calls until finalize reads it.
 */
package eu.quavaza.processing.node;

import eu.quavaza.common.functools.FuncTools;
import eu.quavaza.common.functools.MapFunction;
import eu.quavaza.processing.message.deduplication.DeduplicationProcessMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;
import pl.edu.sybeto.yadda.process.node.IInitializableFinalizableNode;

public class DeduplicationWriterNode implements ICollectionWriterNode<DeduplicationProcessMessage>, IInitializableFinalizableNode {

	private static final Logger log = LoggerFactory.getLogger(DeduplicationWriterNode.class);

	private IdManagerFacade idManagerFacade;

	private final DeduplicationBuffer buffer = new DeduplicationBuffer();

	public void store(Collection<DeduplicationProcessMessage> data, ProcessContext ctx) throws Exception {
		for (DeduplicationProcessMessage message : data) {
			if (message.hasFoundDuplicates()) {
				// Each pair becomes the string doc1,doc2; the set drops identical pair strings
				// before they are joined into one comma-separated list.
				Set<String> ids = FuncTools.mapSet(message.getFoundDuplicates(),
						new MapFunction<DeduplicationProcessMessage.DuplicatesHolder, String>() {
							@Override
							public String apply(DeduplicationProcessMessage.DuplicatesHolder value) {
								return value.getDoc1Id() + "," + value.getDoc2Id();

							}
						});
				buffer.addDuplicates(StringUtils.join(ids, ","));
			}
		}
		log.debug("currently in buffer {} groups of duplicates", buffer.getDuplicatesGroups().size());
	}

	/**
	 * Splits the comma-separated ids into quavaza-id identifiers, and the set drops repeated ids.
	 * A failing id manager call is logged and yields an empty string instead of stopping
	 * finalization.
	 */
	protected String updateIds(String duplicatesIds) {
		Set<Identifier> eIds = new HashSet<Identifier>();
		for (String idString : StringUtils.split(duplicatesIds, ",")) {
			eIds.add(new Identifier("quavaza-id", idString));
		}

		try {
			return idManagerFacade.createMergeGroup(eIds).getValue();
		} catch (QuavazaServiceException e) {
			log.warn("Update ids failed", e);
			return "";
		}
	}

	public void setIdManagerFacade(IdManagerFacade idManagerFacade) {
		this.idManagerFacade = idManagerFacade;
	}

	@Override
	public void initialize(ProcessContext ctx) throws Exception {
	}

	@Override
	public void finalize(ProcessContext ctx) throws Exception {
		// Each group is sent separately, so a failure for one group is logged by updateIds and the
		// remaining groups are still sent; the returned value is not used.
		List<String> groups = buffer.getDuplicatesGroups();
		log.debug("finalization of DeduplicationWriterNode.");
		for (String group : groups) {
			log.debug("saving group {}", group);
			updateIds(group);
		}
	}

	/**
	 * Holds disjoint sets of ids; adding ids merges them with every set they touch, so transitive
	 * duplicates end up in one group.
	 */
	class DeduplicationBuffer {
		// semantic: this set groups ids of documents indicated as duplicates or
		// which are merged into single group.
		private final List<Set<String>> duplicates = new LinkedList<Set<String>>();

		public void addDuplicates(String foundDuplicates) {
			Set<String> newDuplicateSet = new HashSet<String>();
			newDuplicateSet.addAll(Arrays.asList(StringUtils.split(foundDuplicates, ",")));
			// Every existing group that shares an id with the new ids is joined into one group.
			Iterator<Set<String>> groups = duplicates.iterator();
			while (groups.hasNext()) {
				Set<String> existingGroup = groups.next();
				if (!Collections.disjoint(existingGroup, newDuplicateSet)) {
					newDuplicateSet.addAll(existingGroup);
					groups.remove();
				}
			}
			// For example, adding a,b gives {a,b}; adding b,c then merges into {a,b,c}; adding d,e
			// makes a second group.
			duplicates.add(newDuplicateSet);
		}

		public List<String> getDuplicatesGroups() {
			// Each group comes back as its ids joined by commas in HashSet order, the same format
			// that updateIds splits.
			List<String> result = new ArrayList<String>(duplicates.size());
			for (Set<String> group : duplicates) {
				result.add(StringUtils.join(group, ","));
			}
			return result;
		}

		@Override
		public String toString() {
			return duplicates.toString();
		}

	}
}
