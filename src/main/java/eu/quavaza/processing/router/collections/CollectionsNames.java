package eu.quavaza.processing.router.collections;

/**
 * Values are lowercase because the resolver lowercases the provider before comparing; OTHER
 * doubles as the fallback provider and marks channels that take unmatched documents.
 */
public class CollectionsNames {
	/**
	 * CEDRAM
	 */
	public static final String CEDRAM = "cedram";

	/**
	 * NUMDAM
	 */
	public static final String NUMDAM = "numdam";

	/**
	 * ELIBM
	 */
	public static final String ELIBM = "elibm";

	/**
	 * DML CZ
	 */
	public static final String DML_CZ = "dmlcz";

	/**
	 * DML E
	 */
	public static final String DML_E = "dmle";

	/**
	 * DML H
	 */
	public static final String DML_H = "hdml";

	/**
	 * DML Bulgaria
	 */
	public static final String DML_BUL = "buldml";

	/**
	 * PM
	 */
	public static final String PM = "pm";

	/**
	 * BDIM
	 */
	public static final String BDIM = "bdim";
	
	/**
	 * OTHER
	 */
	public static final String OTHER = "other";


	/**
	 * Gallica
	 */
	public static final String GALLICA = "gallica";


	/**
	 * GDZ
	 */
	public static final String GDZ = "gdz";

}
