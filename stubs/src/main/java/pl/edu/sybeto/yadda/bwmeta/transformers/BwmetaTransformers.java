/* Stand-in for the framework's BwmetaTransformers (pl.edu.sybeto.yadda.bwmeta.transformers): registry of the Y-model
 * writers. */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataWriter;

/**
 * Registry of writers from the Y model to metadata formats.
 */
public final class BwmetaTransformers {

	/** The Y object model. */
	public static final String Y = "Y";

	/** The BWMETA 2.0 XML format. */
	public static final String BWMETA_2_0 = "BWMETA-2.0";

	/** The writer factory. */
	public static final Factory BTF = new Factory();

	/**
	 * Gives the writer for a model and a format.
	 */
	public static final class Factory {

		/**
		 * Returns the writer from the model to the format; only Y to BWMETA 2.0 is known.
		 */
		public IMetadataWriter<YExportable> getWriter(String model, String format) {
			if (Y.equals(model) && BWMETA_2_0.equals(format)) {
				return new YToBwmeta20Writer();
			}
			throw new IllegalArgumentException("No writer from " + model + " to " + format);
		}
	}
}
