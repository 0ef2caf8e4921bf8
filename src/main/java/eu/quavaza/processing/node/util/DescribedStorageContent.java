package eu.quavaza.processing.node.util;

import eu.quavaza.service.storage.ContentPartInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One file of a content part: its content with its target file name and specific uses.
 */
public class DescribedStorageContent<T> {

	private final T content;
	private final String targetFileName;
	private final List<String> specificUses;

	public DescribedStorageContent(T content, String targetFileName, List<String> specificUses) {
		this.content = content;
		this.targetFileName = targetFileName;
		this.specificUses = specificUses;
	}

	public T getContent() {
		return content;
	}

	public String getTargetFileName() {
		return targetFileName;
	}

	public List<String> getSpecificUses() {
		return specificUses;
	}

	/**
	 * Pairs file i with target file name i and specific uses i of the descriptor; what the
	 * descriptor lacks is left null.
	 */
	static <T> List<DescribedStorageContent<T>> describe(T[] contents, ContentPartInfo info) {
		List<DescribedStorageContent<T>> result = new ArrayList<DescribedStorageContent<T>>();
		if (contents == null) {
			return result;
		}
		// The descriptor may be missing or hold fewer entries than there are files.
		String[] names = info != null ? info.getTargetFileName() : null;
		String[][] uses = info != null ? info.getSpecificUse() : null;
		// The number of entries follows the contents. Example: 3 files with 2 names gives 3
		// entries, the third with a null name.
		for (int i = 0; i < contents.length; i++) {
			String name = names != null && i < names.length ? names[i] : null;
			// Arrays.asList gives a fixed-size view backed by uses[i], so add and remove throw and
			// writes reach the descriptor's array.
			List<String> use = uses != null && i < uses.length && uses[i] != null ? Arrays.asList(uses[i]) : null;
			result.add(new DescribedStorageContent<T>(contents[i], name, use));
		}
		return result;
	}
}
