package eu.quavaza.tex2mml.mml;

/**
 * Converts the MathML elements embedded in a text.
 */
public class TransformMmlElementsInDocument {

	public static String transform(String text) throws Exception {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
