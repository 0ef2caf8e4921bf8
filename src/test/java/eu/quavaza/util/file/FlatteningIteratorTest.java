/*
 * Checks that FlatteningIterator yields nested list and array elements depth first: three
 * arguments, one a list holding an array, give five strings in order.
 */
package eu.quavaza.util.file;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The flattening of nested arguments.
 */
public class FlatteningIteratorTest {

	@Test
	public void flattensIterablesAndArrays() {
		List<Object> flat = new ArrayList<Object>();
		for (FlatteningIterator it = new FlatteningIterator("a", Arrays.asList("b", new String[] { "c", "d" }), "e"); it.hasNext();) {
			flat.add(it.next());
		}
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), flat);
	}
}
