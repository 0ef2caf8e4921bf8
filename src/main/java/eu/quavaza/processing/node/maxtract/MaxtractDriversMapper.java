package eu.quavaza.processing.node.maxtract;

import java.util.Collection;
import java.util.Map;

/**
 * Maps each Maxtract driver to the content part its output is stored in: part id, mime type and
 * file name format. The supported drivers are the keys of the part map, named as in Maxtract's
 * usedDrivers (the keys of MaxtractResult#getResults).
 */
public class MaxtractDriversMapper {

	private Map<String, String> driverToPartMap;
	private Map<String, String> driverToMimeMap;
	private Map<String, String> driverToFileNameFormatMap;

	/**
	 * A driver is supported when it is a key of the part map; the mime and format maps are looked
	 * up separately and need not hold the same keys.
	 */
	public Collection<String> getSupportedDriverNames() {
		// Every lookup reads its map directly, so each map must be set through its setter before
		// first use.
		return driverToPartMap.keySet();
	}

	public String resolveContentPartName(String driver) {
		// Gives null for a driver with no entry.
		return driverToPartMap.get(driver);
	}

	public String resolveMimeType(String driver) {
		return driverToMimeMap.get(driver);
	}

	/**
	 * @return a {@link String#format} pattern taking the file index, see
	 *         StoredContentPart.StoredContentPartBuilder#setAutoResolveFileFormat
	 */
	public String resolveFileNameFormat(String driver) {
		return driverToFileNameFormatMap.get(driver);
	}

	public void setDriverToPartMap(Map<String, String> driverToPartMap) {
		this.driverToPartMap = driverToPartMap;
	}

	public void setDriverToMimeMap(Map<String, String> driverToMimeMap) {
		this.driverToMimeMap = driverToMimeMap;
	}

	public void setDriverToFileNameFormatMap(Map<String, String> driverToFileNameFormatMap) {
		this.driverToFileNameFormatMap = driverToFileNameFormatMap;
	}
}
