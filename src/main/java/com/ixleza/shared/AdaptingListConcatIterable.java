/*
 * List-based form of the adapting concatenation: each iterator() call builds an
 * AdaptingListConcatIterator that walks the iterables in list order and adapts every element.
 */
package com.ixleza.shared;

import com.ixleza.shared.IterableHelper.Adapter;

import java.util.Iterator;
import java.util.List;

final class AdaptingListConcatIterable<T, U> implements Iterable<U> {

    final List<Iterable<T>> lists;

	final Adapter<T, U> adapter;

    AdaptingListConcatIterable(final List<Iterable<T>> lists, final Adapter<T, U> adapter) {

		this.lists = lists;
		this.adapter = adapter;
    }

    @Override
    public Iterator<U> iterator() {

	return new AdaptingListConcatIterator<T, U>(this);
    }
}
