/* Stand-in for the framework's BwmetaTransformerConstants (pl.edu.sybeto.model.transformers.bwmeta.y): names of the
 * older Y model and of the formats its writers produce. */
package pl.edu.sybeto.model.transformers.bwmeta.y;

/**
 * Names of models and formats for MetadataTransformers.BTF.
 */
public final class BwmetaTransformerConstants {

	/** The older Y object model. */
	public static final String Y = "Y";

	/** OAI Dublin Core 2.0 XML. */
	public static final String OAI_DUBLIN_CORE_2_0 = "OAI_DC-2.0";
}
