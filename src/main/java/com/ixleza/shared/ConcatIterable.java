/*
 * Presents an array of iterables as one sequence; each iterator() call starts a new ConcatIterator
 * at the first part.
 */
package com.ixleza.shared;

import java.util.Iterator;

final class ConcatIterable<T> implements Iterable<T> {

    final Iterable<T>[] parts;

    ConcatIterable(final Iterable<T>[] parts) {
	this.parts = parts;
    }

    @Override
    public Iterator<T> iterator() {

	return new ConcatIterator<T>(this);
    }
}
