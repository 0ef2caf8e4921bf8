package eu.quavaza.transform.task.transformation;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Splits keyword elements holding several keywords into one element per keyword.
 */
public class SplitKeywords {

	/**
	 * @return a list whose first element is the rewritten document
	 */
	public List<Object> go(Document nlm) throws Exception {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
