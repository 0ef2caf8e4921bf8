package eu.quavaza.service;

/**
 * General error of the Quavaza service layer (storage, id manager) and of NLM id generation.
 */
public class QuavazaServiceException extends Exception {

	/**
	 * Changing this value stops instances serialized under the old one from deserializing.
	 */
	private static final long serialVersionUID = 6021876447195833281L;

	public QuavazaServiceException(String message) {
		super(message);
	}

	public QuavazaServiceException(Throwable cause) {
		super(cause);
	}
}
