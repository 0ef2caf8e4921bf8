/*
 * Holds string constants used as names: plain keys such as the PDF tester result or the
 * should-be-OCRed flag, and relative paths under tmp/ for Maxtract and Tralics output.
 */
package eu.quavaza.processing.message;

public class AuxPropsNames {
	
	public final static String PDF_TESTER_RESULT = "pdf_tester_result";
	
	public final static String MAXTRACT_TEX_OUTPUT_FILE ="tmp/maxtract_output/tex";
	
	public final static String MAXTRACT_TESTING_RESULT ="tmp/maxtract/testing_result";
	
	public final static String MAXTRACT_LAYERED_LATEX_OUTPUT_FILE ="tmp/maxtract_output/layered_latex";
	
	public final static String TRALICS_XML_OUTPUT ="tmp/tralics_output";
	
	public final static String TEX2MML_NODE_PART_TO_BE_PROCESSES_NAME ="tex2mml_node_part_to_be_processed_name";
	
	public final static String DETERMINED_FULLTEXT_TYPE ="determined_fulltext_type";
	
	public final static String SHOULD_BE_OCRED ="should_be_ocred";
	
	/**
	 * The value starts with txt2eudmlft while the constant name says TEX2EUDMLFT, so callers must
	 * go through the constant rather than the spelled-out name.
	 */
	public final static String TEX2EUDMLFT_NODE_PART_TO_BE_PROCESSES_NAME ="txt2eudmlft_node_part_to_be_processed_name";
	

}
