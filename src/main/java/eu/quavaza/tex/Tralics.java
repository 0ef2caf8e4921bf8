package eu.quavaza.tex;

import java.io.File;

/**
 * Runs the external LaTeX to XML translator tralics on a .tex file; the .xml and .log outputs
 * are written next to the input, with the same base name.
 */
public class Tralics {

	public void run(File texFile) throws Exception {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
