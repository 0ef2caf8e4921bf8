/* Stand-in for the framework's SimilarityDocument (pl.edu.sybeto.yadda.service2.similarity): a document fed to a
 * similarity model of one language and category. */
package pl.edu.sybeto.yadda.service2.similarity;

/**
 * A document for a similarity model: id, language, category and text.
 */
public class SimilarityDocument {

	private String id;

	private String language;

	private String category;

	private String text;

	public SimilarityDocument(String id, String language, String category, String text) {
		this.id = id;
		this.language = language;
		this.category = category;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public String getCategory() {
		return category;
	}

	public String getText() {
		return text;
	}
}
