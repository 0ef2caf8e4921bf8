package eu.quavaza.service.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A stored item: its id, tags, metadata parts and descriptors of its content parts (not the
 * content itself).
 */
public class ItemRecord implements Serializable {

	private static final long serialVersionUID = -2470371640474458312L;

	/**
	 * Part holding the NLM as imported.
	 */
	public static final String BASE_NLM_PART = "src/quavaza/metadata/nlm";

	/**
	 * Part holding the enhanced NLM.
	 */
	public static final String ENHANCED_NLM_PART = "enhanced/metadata/nlm";

	private String id;
	/**
	 * The collections start empty and become null only if a setter is given null.
	 */
	private Set<String> tags = new HashSet<String>();
	private List<MetadataPart> metadata = new ArrayList<MetadataPart>();
	private List<ContentPartInfo> contentInfo = new ArrayList<ContentPartInfo>();

	public ItemRecord(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the live, mutable set of tags
	 */
	public Set<String> getTags() {
		return tags;
	}

	/**
	 * @return the live, mutable list of metadata parts
	 */
	public List<MetadataPart> getMetadataParts() {
		return metadata;
	}

	/**
	 * Replaces the list, so getMetadataParts then returns the new list.
	 */
	public void setMetadata(List<MetadataPart> metadata) {
		this.metadata = metadata;
	}

	/**
	 * @return the first metadata part with the given id, or null
	 */
	public MetadataPart getMetadataPart(String partId) {
		for (MetadataPart part : metadata) {
			// Called on partId, so a null argument throws NullPointerException; a part with a null
			// id never matches.
			if (partId.equals(part.getPartId())) {
				return part;
			}
		}
		return null;
	}

	public List<ContentPartInfo> getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(List<ContentPartInfo> contentInfo) {
		this.contentInfo = contentInfo;
	}

	/**
	 * @return the NLM as imported, or null
	 */
	public String getBaseNLM() {
		MetadataPart part = getMetadataPart(BASE_NLM_PART);
		return part != null ? part.getContent() : null;
	}

	/**
	 * @return the enhanced NLM when present, otherwise the base NLM
	 */
	public String getCurrentNLM() {
		MetadataPart part = getMetadataPart(ENHANCED_NLM_PART);
		// An enhanced part with null content gives null; it does not fall back to the base NLM.
		return part != null ? part.getContent() : getBaseNLM();
	}
}
