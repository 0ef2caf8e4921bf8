/* Stand-in for the framework's IMetadataWriter (pl.edu.sybeto.yadda.metadata.transformers): serializes model objects
 * to a metadata format. */
package pl.edu.sybeto.yadda.metadata.transformers;

import java.util.List;

/**
 * Writes a list of model objects as one string.
 */
public interface IMetadataWriter<T> {

	/**
	 * Serializes the objects; hints tune the output.
	 */
	String write(List<T> objects, Object... hints) throws TransformationException;
}
