package eu.quavaza.common.functools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filtering and mapping of collections into new collections.
 */
public final class FuncTools {

	private FuncTools() {
	}

	/**
	 * @return a new set of the values that pass the filter
	 */
	public static <T> Set<T> filterSet(Collection<? extends T> in, Filter<? super T> filter) {
		// Values equal by equals() collapse to one, and the input order is lost.
		Set<T> result = new HashSet<T>();
		for (T value : in) {
			if (filter.check(value)) {
				result.add(value);
			}
		}
		return result;
	}

	/**
	 * @return a new list of the mapped values, in input order
	 */
	public static <A, B> List<B> mapList(Collection<? extends A> in, MapFunction<? super A, ? extends B> function) {
		// Sized to the input; the list has exactly one entry per input value, nulls included.
		List<B> result = new ArrayList<B>(in.size());
		for (A value : in) {
			result.add(function.apply(value));
		}
		return result;
	}

	/**
	 * @return a new set of the mapped values
	 */
	public static <A, B> Set<B> mapSet(Collection<? extends A> in, MapFunction<? super A, ? extends B> function) {
		// Equal mapped values collapse, so the set may be smaller than the input.
		Set<B> result = new HashSet<B>();
		for (A value : in) {
			result.add(function.apply(value));
		}
		return result;
	}
}
