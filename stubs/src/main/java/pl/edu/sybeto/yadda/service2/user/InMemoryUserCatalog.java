/* Stand-in for the host's user store behind UserCatalog (pl.edu.sybeto.yadda.service2.user): keeps the users of each
 * domain in memory. */
package pl.edu.sybeto.yadda.service2.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * In-memory user catalog: users by domain and id; a load returns the whole user, whatever parts are asked for.
 */
public class InMemoryUserCatalog implements UserCatalog {

	private final Map<String, Map<String, UserData>> domains = new HashMap<String, Map<String, UserData>>();

	/**
	 * Adds or replaces a user of the domain.
	 */
	public synchronized void addUser(String domain, String userId, UserData user) {
		domains.computeIfAbsent(domain, k -> new LinkedHashMap<String, UserData>()).put(userId, user);
	}

	@Override
	public synchronized CountingIterator<String> iterateUsers(String[] domainNames) {
		List<String> ids = new ArrayList<String>();
		for (String domain : domainNames) {
			if (domains.containsKey(domain)) {
				ids.addAll(domains.get(domain).keySet());
			}
		}
		return CountingIterator.of(ids);
	}

	@Override
	public synchronized UserData loadUser(String userId, String domain, UserData.UserDataParts... parts) {
		return domains.containsKey(domain) ? domains.get(domain).get(userId) : null;
	}
}
