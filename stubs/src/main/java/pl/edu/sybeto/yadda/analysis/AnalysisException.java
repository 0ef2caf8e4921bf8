/* Stand-in for the framework's AnalysisException (pl.edu.sybeto.yadda.analysis): checked exception of the analysis services. */
package pl.edu.sybeto.yadda.analysis;

/**
 * Checked exception of the analysis services.
 */
public class AnalysisException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnalysisException(String message) {
		super(message);
	}
}
