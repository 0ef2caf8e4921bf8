/* Stand-in for the framework's EfficientNlmToYTransformer (pl.edu.sybeto.yadda.imports.transformers.nlm.jats): reads
 * NLM/JATS XML into elements of the older Y model (pl.edu.sybeto.model.bwmeta.y). Must be reentrant. */
package pl.edu.sybeto.yadda.imports.transformers.nlm.jats;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Reads an NLM/JATS document into Y elements of the older model, one per hierarchy level found.
 */
public class EfficientNlmToYTransformer {

	/**
	 * Reads the NLM/JATS XML string.
	 */
	public List<YExportable> read(String nlm, Object... hints) throws TransformationException {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
