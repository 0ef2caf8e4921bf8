/* Stand-in for the framework's CountingIterator (pl.edu.sybeto.yadda.service2.catalog): an iterator that knows its
 * total size. */
package pl.edu.sybeto.yadda.service2.catalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An iterator that knows the total number of items it walks.
 */
public interface CountingIterator<E> extends Iterator<E> {

	/**
	 * Returns the total number of items, walked or not.
	 */
	int count();

	/**
	 * Returns a counting iterator over a snapshot of the items; remove() is unsupported.
	 */
	static <E> CountingIterator<E> of(Collection<? extends E> items) {
		final List<E> snapshot = new ArrayList<E>(items);
		final Iterator<E> it = snapshot.iterator();
		return new CountingIterator<E>() {

			@Override
			public int count() {
				return snapshot.size();
			}

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public E next() {
				return it.next();
			}
		};
	}
}
