/* Stand-in for the framework's BibReferenceGenerator (pl.edu.sybeto.yadda.analysis.bibref): renders a BibEntry as a
 * one-line citation in a named style ("MLA", "Plain MLA Based"). */
package pl.edu.sybeto.yadda.analysis.bibref;

/**
 * Renders a {@link BibEntry} as a one-line citation string in a named style.
 */
public class BibReferenceGenerator {

	/**
	 * Returns the citation text of the entry in the given style ("MLA" or "Plain MLA Based").
	 * The entry may be null.
	 */
	public String toBibReference(BibEntry entry, String styleName, Object... hints) {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
