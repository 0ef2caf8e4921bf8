/* Stand-in for the framework's older YElement (pl.edu.sybeto.model.bwmeta.y): a bibliographic element of the older Y
 * metadata model. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * An element: id, identifiers, names, descriptions, contributors, dates, languages and hierarchy structures, in the
 * order added.
 */
public class YElement implements YExportable {

	private String id;

	private final List<YId> ids = new ArrayList<YId>();

	private final List<YName> names = new ArrayList<YName>();

	private final List<YDescription> descriptions = new ArrayList<YDescription>();

	private final List<YContributor> contributors = new ArrayList<YContributor>();

	private final List<YDate> dates = new ArrayList<YDate>();

	private final List<YLanguage> languages = new ArrayList<YLanguage>();

	private final List<YStructure> structures = new ArrayList<YStructure>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<YId> getIds() {
		return ids;
	}

	public void addId(YId yId) {
		ids.add(yId);
	}

	public List<YName> getNames() {
		return names;
	}

	public void addName(YName name) {
		names.add(name);
	}

	public List<YDescription> getDescriptions() {
		return descriptions;
	}

	public void addDescription(YDescription description) {
		descriptions.add(description);
	}

	public List<YContributor> getContributors() {
		return contributors;
	}

	public void addContributor(YContributor contributor) {
		contributors.add(contributor);
	}

	public List<YDate> getDates() {
		return dates;
	}

	public void addDate(YDate date) {
		dates.add(date);
	}

	public List<YLanguage> getLanguages() {
		return languages;
	}

	public void addLanguage(YLanguage language) {
		languages.add(language);
	}

	public List<YStructure> getStructures() {
		return structures;
	}

	public void addStructure(YStructure structure) {
		structures.add(structure);
	}

	/**
	 * Returns the structure of the hierarchy class, or null.
	 */
	public YStructure getStructure(String hierarchy) {
		for (YStructure structure : structures) {
			if (hierarchy.equals(structure.getHierarchy())) {
				return structure;
			}
		}
		return null;
	}
}
