/* Stand-in for the framework's ResultsFormat (pl.edu.sybeto.ceon.search.model.searching): the form of the results;
 * the project only uses the default. */
package pl.edu.sybeto.ceon.search.model.searching;

/**
 * The form of the search results (the default form).
 */
public class ResultsFormat {
}
