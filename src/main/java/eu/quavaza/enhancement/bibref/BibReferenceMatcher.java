/*
 * Declares two lookups that turn an NLM string into sets of reference triples.
 */
package eu.quavaza.enhancement.bibref;

import java.util.Set;

public interface BibReferenceMatcher {

	Set<BibReferenceTriple> matchBibReferencedIds(String nlm) throws Exception;

	Set<BibReferenceTriple> matchBibReferencingIds(String nlm) throws Exception;

}
