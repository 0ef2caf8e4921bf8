/*
 * Iterates depth-first over its constructor arguments, descending into Iterators, Iterables and
 * Object arrays at any depth and returning only the leaf objects. A stack holds the iterators
 * still open, and one element is buffered in next. Example: arguments 1, a list of 2 and 3, and an
 * array holding 4 yield 1, 2, 3, 4.
 */
package eu.quavaza.util.file;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Iterator wrapper that flattens it's arguments (Iterators, Iterables and Objects by turns)
 */
public class FlatteningIterator implements Iterator<Object> {
    /**
     * Sentinel meaning nothing is buffered, distinct from a buffered null; a null leaf is returned
     * as an element.
     */
    private final Object blank = new Object();
    private final Stack<Iterator<?>> iterators = new Stack<Iterator<?>>();
    private Object next = blank;

    public FlatteningIterator(Object ... objects) {
        iterators.push(
                Arrays.asList(objects).iterator()
        );
    }

    @Override
    public void remove() {
    }

    private void moveToNext() {
        // Does nothing while an element is already buffered, so repeated hasNext calls do not skip
        // elements.
        if (next == blank && !iterators.empty()) {
            if (!iterators.peek().hasNext()) {
                // Exhausted iterators, including empty nested collections, are popped and the
                // search resumes in the parent.
                iterators.pop();
                moveToNext();
            } else {
                Object next = iterators.peek().next();
                if (next instanceof Iterator<?>) {
                    iterators.push((Iterator<?>) next);
                    moveToNext();
                } else if (next instanceof Iterable<?>) {
                    iterators.push(((Iterable<?>) next).iterator());
                    moveToNext();
                } else if (next instanceof Object[]) {
                    iterators.push(Arrays.asList((Object[]) next).iterator());
                    moveToNext();
                } else {
                    this.next = next;
                }
            }
        }
    }

    @Override
    public Object next() {
        moveToNext();
        if (next == blank) {
            throw new NoSuchElementException();
        }
        Object next = this.next;
        this.next = blank;
        return next;
    }

    @Override
    public boolean hasNext() {
        moveToNext();
        return next != blank;
    }
}
