/* Stand-in for the framework's IReferenceParser (pl.edu.sybeto.yadda.tools.content): service interface of a citation
 * parser, handed in by the host. */
package pl.edu.sybeto.yadda.tools.content;

import pl.edu.sybeto.yadda.tools.metadata.model.DocReference;

/**
 * Parses the text of one citation.
 */
public interface IReferenceParser {

	/**
	 * Returns the parsed citation, or null when nothing could be parsed.
	 */
	DocReference parse(String text);
}
