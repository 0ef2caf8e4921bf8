/* Stand-in for the framework's DocAuthor (pl.edu.sybeto.yadda.tools.metadata.model): an author of a parsed
 * document. */
package pl.edu.sybeto.yadda.tools.metadata.model;

/**
 * An author: surname and forenames (either may be null).
 */
public class DocAuthor {

	private final String surname;

	private final String forenames;

	public DocAuthor(String surname, String forenames) {
		this.surname = surname;
		this.forenames = forenames;
	}

	public String getSurname() {
		return surname;
	}

	public String getForenames() {
		return forenames;
	}
}
