package eu.quavaza.tex2mml.mml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts the MathML elements embedded in a text: every unprefixed math element and its
 * descendants are put in the MathML namespace with the "mml" prefix, as the NLM writes them.
 */
public class TransformMmlElementsInDocument {

	private static final String MML_NAMESPACE = "http://www.w3.org/1998/Math/MathML";

	/**
	 * Either a self-closing math tag or text up to the first closing math tag, across lines.
	 */
	private static final Pattern MATH = Pattern.compile("<math\\b[^>]*/>|<math\\b.*?</math\\s*>", Pattern.DOTALL);

	/**
	 * Start and end tags with a name without prefix.
	 */
	private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z_][\\w.-]*)(?=[\\s/>])");

	public static String transform(String text) throws Exception {
		StringBuffer result = new StringBuffer();
		Matcher math = MATH.matcher(text);
		while (math.find()) {
			// E.g. "</mi>" becomes "</mml:mi>". Prefixed tags fail the lookahead at ':' and keep
			// their prefix.
			String formula = TAG.matcher(math.group()).replaceAll("<$1mml:$2");
			// After the replace the formula starts with "<mml:math", so the namespace declaration
			// is spliced right after it.
			formula = "<mml:math xmlns:mml=\"" + MML_NAMESPACE + "\"" + formula.substring("<mml:math".length());
			// quoteReplacement keeps $ and \ in the formula from being read as group references.
			math.appendReplacement(result, Matcher.quoteReplacement(formula));
		}
		math.appendTail(result);
		return result.toString();
	}
}
