/* Stand-in for the framework's MetadataTransformers (pl.edu.sybeto.model.general): registry of the writers of the
 * older Y model. */
package pl.edu.sybeto.model.general;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.model.transformers.bwmeta.y.YToOaiDcWriter;

/**
 * Registry of writers from the older Y model to metadata formats.
 */
public final class MetadataTransformers {

	/** The writer factory. */
	public static final Factory BTF = new Factory();

	/**
	 * Gives the writer for a model and a format.
	 */
	public static final class Factory {

		/**
		 * Returns the writer from the model to the format; only Y to OAI Dublin Core 2.0 is known.
		 */
		public MetadataWriter<YExportable> getWriter(String model, String format) {
			if (BwmetaTransformerConstants.Y.equals(model)
					&& BwmetaTransformerConstants.OAI_DUBLIN_CORE_2_0.equals(format)) {
				return new YToOaiDcWriter();
			}
			throw new IllegalArgumentException("No writer from " + model + " to " + format);
		}
	}
}
