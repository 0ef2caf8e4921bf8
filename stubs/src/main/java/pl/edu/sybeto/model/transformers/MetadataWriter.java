/* Stand-in for the framework's MetadataWriter (pl.edu.sybeto.model.transformers): serializes model objects to a
 * metadata format. */
package pl.edu.sybeto.model.transformers;

import java.util.List;

/**
 * Writes a list of model objects as one string.
 */
public interface MetadataWriter<T> {

	/**
	 * Serializes the objects; hints tune the output.
	 */
	String write(List<T> objects, Object... hints) throws TransformationException;
}
