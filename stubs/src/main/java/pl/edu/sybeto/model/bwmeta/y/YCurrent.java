/* Stand-in for the framework's older "current" type (pl.edu.sybeto.model.bwmeta.y): an element's own level and
 * position within a hierarchy. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * The level and position (e.g. page range) of an element in a hierarchy.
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

	public String getPosition() {
		return position;
	}
}
