/* Stand-in for the framework's UserCatalog (pl.edu.sybeto.yadda.service2.user): service interface of the user store,
 * handed in by the host. */
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Lists and loads the users of named domains.
 */
public interface UserCatalog {

	/**
	 * Iterates over the ids of the users of the given domains.
	 */
	CountingIterator<String> iterateUsers(String[] domains);

	/**
	 * Loads a user of the domain with the given parts of its data; null if unknown.
	 */
	UserData loadUser(String userId, String domain, UserData.UserDataParts... parts);
}
