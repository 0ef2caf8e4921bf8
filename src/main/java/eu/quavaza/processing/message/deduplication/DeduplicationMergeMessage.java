/*
 * Serializable message listing the item records to be merged and the record they are merged into.
 */
package eu.quavaza.processing.message.deduplication;

import eu.quavaza.service.storage.ItemRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeduplicationMergeMessage implements Serializable{

	private static final long serialVersionUID = 689163856937154109L;

	private ItemRecord merged;
	private List<ItemRecord> recordsToMerge = new ArrayList<>();
	
	public void setMerged(ItemRecord merged) {
		this.merged = merged;
	}

	public ItemRecord getMerged() {
		return merged;
	}
	
	public void addRecordToMerge(ItemRecord record) {
		recordsToMerge.add(record);
	}
	
	public List<ItemRecord> getRecordsToMerge() {
		return recordsToMerge;
	}
	
	/**
	 * True only with at least two records; for example, one record alone gives 1>1, which is
	 * false, so nothing needs merging.
	 */
	public boolean isMergable() {
		return recordsToMerge.size()>1;
		
	}
	
	@Override
	public String toString() {
		// Lists the ids of the records to merge, each followed by a space, then appends the merged
		// record's own string form.
		StringBuilder sb = new StringBuilder(); 
		for (ItemRecord r : recordsToMerge) {
			sb.append(r.getId()+" ");
		}
		sb.append("\n merged into");
		sb.append(merged);
		sb.append("\n merged into");
		return sb.toString();
	}
	
}
