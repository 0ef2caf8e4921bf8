/* Stand-in for the framework's Y-to-BWMETA-2.0 writer (pl.edu.sybeto.yadda.bwmeta.transformers), the writer behind
 * BwmetaTransformers.BTF. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import java.util.List;

import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataWriter;
import pl.edu.sybeto.yadda.metadata.transformers.TransformationException;

/**
 * Writes Y objects as one BWMETA 2.0 XML document.
 */
public class YToBwmeta20Writer implements IMetadataWriter<YExportable> {

	@Override
	public String write(List<YExportable> objects, Object... hints) throws TransformationException {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
