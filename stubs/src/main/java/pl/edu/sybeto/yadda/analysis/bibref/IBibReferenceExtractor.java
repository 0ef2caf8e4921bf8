/* Stand-in for the framework's IBibReferenceExtractor (pl.edu.sybeto.yadda.analysis.bibref): service interface of a
 * reference-section extractor, handed in by the host. */
package pl.edu.sybeto.yadda.analysis.bibref;

/**
 * Finds the reference section of a document's plain text and splits it into single references.
 */
public interface IBibReferenceExtractor {

	/**
	 * Returns the single reference strings; null or empty when there are none.
	 */
	String[] extractBibReferences(String text);
}
