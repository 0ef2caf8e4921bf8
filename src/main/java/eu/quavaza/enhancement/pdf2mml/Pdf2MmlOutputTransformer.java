package eu.quavaza.enhancement.pdf2mml;

/**
 * Turns the XML output of the PDF to MathML conversion into text.
 */
public class Pdf2MmlOutputTransformer {

	/**
	 * Strips all XML tags except those of formulas.
	 */
	public static String stripXmlTagsExceptFormulas(String text) throws Exception {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
