/* Stand-in for the framework's UserData (pl.edu.sybeto.yadda.service2.user.model): a user of the catalog. */
package pl.edu.sybeto.yadda.service2.user.model;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;

/**
 * A user as loaded from the catalog, with its credentials.
 */
public class UserData {

	/**
	 * Parts of the user data that a load may fetch.
	 */
	public enum UserDataParts {
		SENSITIVE_DATA
	}

	private final List<Credential> credentials = new ArrayList<Credential>();

	public List<Credential> getCredentials() {
		return credentials;
	}
}
