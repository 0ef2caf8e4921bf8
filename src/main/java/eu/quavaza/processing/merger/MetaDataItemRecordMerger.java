package eu.quavaza.processing.merger;

import eu.quavaza.service.storage.MetadataPart;

import java.util.List;

/**
 * Whether newEid reaches the result depends on the implementation. The precedence-based one keeps
 * the base part's eID.
 */
public interface MetaDataItemRecordMerger {

    /**
     * Merges list of metadata parts to one. Returns 0 or 1 parts depending on input. If list is empty the empty list will be returned.
     * 
     * @param parts
     *            Parts to merge
     * @param newEid
     *            EID to use
     * @return Merged part of 1 element or empty list. If 1 part is merged in, it is passed with its partId
     */
    List<MetadataPart> merge(List<MetadataPart> parts, String newEid);
}
