/* Stand-in for the framework's MetadataModel (pl.edu.sybeto.model.transformers): describes a metadata model whose
 * objects are of type T. */
package pl.edu.sybeto.model.transformers;

/**
 * Descriptor of a metadata model.
 */
public interface MetadataModel<T> {
}
