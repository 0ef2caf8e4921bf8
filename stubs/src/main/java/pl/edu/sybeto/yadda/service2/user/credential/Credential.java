/* Stand-in for the framework's Credential (pl.edu.sybeto.yadda.service2.user.credential): a login credential of a
 * user, with its status. */
package pl.edu.sybeto.yadda.service2.user.credential;

/**
 * A login credential of a user.
 */
public class Credential {

	/**
	 * States of a credential.
	 */
	public enum STATUS {
		ACTIVE, EXPIRED, INACTIVE
	}

	private final STATUS status;

	public Credential(STATUS status) {
		this.status = status;
	}

	public STATUS getStatus() {
		return status;
	}
}
