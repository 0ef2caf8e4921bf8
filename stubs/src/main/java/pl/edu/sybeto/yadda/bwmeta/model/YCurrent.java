/* Stand-in for the framework's YCurrent (pl.edu.sybeto.yadda.bwmeta.model): an element's own level and position
 * (e.g. page range) within a hierarchy. */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * The level and position of an element in a hierarchy.
 */
public class YCurrent {

	private final String level;

	private final String position;

	public YCurrent(String level, String position) {
		this.level = level;
		this.position = position;
	}

	public String getLevel() {
		return level;
	}

	/**
	 * Returns the position, e.g. a page range "12-20", or null.
	 */
	public String getPosition() {
		return position;
	}
}
