/* Stand-in for the framework's MetadataModelConverter (pl.edu.sybeto.model.transformers): converts objects of one
 * metadata model into another. */
package pl.edu.sybeto.model.transformers;

/**
 * Converts objects of a source model into a target model.
 */
public interface MetadataModelConverter<S, T> {

	MetadataModel<S> getSourceModel();

	MetadataModel<T> getTargetModel();

	/**
	 * Converts one object.
	 */
	T convert(S source, Object... hints) throws TransformationException;
}
