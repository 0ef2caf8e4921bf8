/* Stand-in for the framework's SElementContributor (pl.edu.sybeto.yadda.search.model): a person of a search-index
 * element, with a role such as "author". */
package pl.edu.sybeto.yadda.search.model;

/**
 * A contributor of an {@link SElement}: names and role ("author", "coauthor", ...).
 */
public class SElementContributor {

	private String firstName;

	private String lastName;

	private String role;

	public SElementContributor(String firstName, String lastName, String role) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.role = role;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getRole() {
		return role;
	}
}
