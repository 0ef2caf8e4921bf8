/* Stand-in for the framework's NlmToYTransformer (pl.edu.sybeto.yadda.imports.transformers): reads NLM/JATS article or
 * book XML into elements of the Y model (pl.edu.sybeto.yadda.bwmeta.model). */
package pl.edu.sybeto.yadda.imports.transformers;

import java.util.List;

import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

/**
 * Reads an NLM/JATS document into Y elements, one per hierarchy level found.
 */
public class NlmToYTransformer {

	/**
	 * Reads the NLM/JATS XML string.
	 */
	public List<YExportable> read(String nlm, Object... hints) throws TransformationException {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
