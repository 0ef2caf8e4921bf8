/* Stand-in for the framework's DocReference (pl.edu.sybeto.yadda.tools.metadata.model): a parsed citation. */
package pl.edu.sybeto.yadda.tools.metadata.model;

/**
 * A citation with its parsed metadata.
 */
public class DocReference {

	private final DocMetadata parsed;

	public DocReference(DocMetadata parsed) {
		this.parsed = parsed;
	}

	public DocMetadata getParsed() {
		return parsed;
	}
}
