/*
 * Treats a list of iterables as one sequence, held by reference; each iterator() call creates a
 * new ListConcatIterator.
 */
package com.ixleza.shared;

import java.util.Iterator;
import java.util.List;

final class ListConcatIterable<T> implements Iterable<T> {

    final List<Iterable<T>> lists;

    ListConcatIterable(final List<Iterable<T>> lists) {
	this.lists = lists;
    }

    @Override
    public Iterator<T> iterator() {

	return new ListConcatIterator<T>(this);
    }
}
