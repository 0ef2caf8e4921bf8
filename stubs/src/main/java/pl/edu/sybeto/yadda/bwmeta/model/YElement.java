/* Stand-in for the framework's YElement (pl.edu.sybeto.yadda.bwmeta.model): a bibliographic element (journal, article,
 * book...) of the Y metadata model. */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An element: id, identifiers, names, descriptions, contributors, dates, categories, hierarchy structures and
 * relations. Lists keep the order things were added in.
 */
public class YElement implements YExportable {

	private String id;

	private final List<YId> ids = new ArrayList<YId>();

	private final List<YName> names = new ArrayList<YName>();

	private final List<YDescription> descriptions = new ArrayList<YDescription>();

	private final List<YContributor> contributors = new ArrayList<YContributor>();

	private final List<YDate> dates = new ArrayList<YDate>();

	private final List<YCategoryRef> categoryRefs = new ArrayList<YCategoryRef>();

	private final List<YStructure> structures = new ArrayList<YStructure>();

	private final List<YRelation> relations = new ArrayList<YRelation>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the value of the first identifier of the id class, or null.
	 */
	public String getId(String idClass) {
		for (YId yId : ids) {
			if (idClass.equals(yId.getScheme())) {
				return yId.getValue();
			}
		}
		return null;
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

	/**
	 * Returns the first "canonical" name, else the first name, else null.
	 */
	public YName getOneName() {
		YName canonical = getOneName(YConstants.NM_CANONICAL);
		return canonical != null || names.isEmpty() ? canonical : names.get(0);
	}

	/**
	 * Returns the first name of the type, or null.
	 */
	public YName getOneName(String type) {
		return YName.first(names, type);
	}

	public List<YDescription> getDescriptions() {
		return descriptions;
	}

	public void addDescription(YDescription description) {
		descriptions.add(description);
	}

	/**
	 * Returns the first description, or null.
	 */
	public YDescription getOneDescription() {
		return descriptions.isEmpty() ? null : descriptions.get(0);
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

	/**
	 * Returns the first date of the type, or null.
	 */
	public YDate getDate(String type) {
		for (YDate date : dates) {
			if (type.equals(date.getType())) {
				return date;
			}
		}
		return null;
	}

	public List<YCategoryRef> getCategoryRefs() {
		return categoryRefs;
	}

	public void addCategoryRef(YCategoryRef categoryRef) {
		categoryRefs.add(categoryRef);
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

	public List<YRelation> getRelations() {
		return relations;
	}

	public void addRelation(YRelation relation) {
		relations.add(relation);
	}

	/**
	 * Returns the relations of the type, in the order added.
	 */
	public List<YRelation> getRelations(String type) {
		List<YRelation> result = new ArrayList<YRelation>();
		for (YRelation relation : relations) {
			if (type.equals(relation.getType())) {
				result.add(relation);
			}
		}
		return result;
	}
}
