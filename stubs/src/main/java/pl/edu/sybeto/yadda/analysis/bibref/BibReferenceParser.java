/* Stand-in for the framework's BibReferenceParser (pl.edu.sybeto.yadda.analysis.bibref): service interface of a
 * citation parser, handed in by the host. */
package pl.edu.sybeto.yadda.analysis.bibref;

/**
 * Parses the text of one citation into a structured entry.
 */
public interface BibReferenceParser<T> {

	/**
	 * Returns the parsed citation, or null when nothing could be parsed.
	 */
	T parseBibReference(String text);
}
