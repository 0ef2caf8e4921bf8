/* Stand-in for the framework's YCategoryRef (pl.edu.sybeto.yadda.bwmeta.model): a classification code (e.g. MSC). */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * A reference to a category of a classification.
 */
public class YCategoryRef {

	private final String classification;

	private final String code;

	public YCategoryRef(String classification, String code) {
		this.classification = classification;
		this.code = code;
	}

	public String getClassification() {
		return classification;
	}

	public String getCode() {
		return code;
	}
}
