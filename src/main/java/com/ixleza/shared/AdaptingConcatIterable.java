/*
 * Concatenates an array of iterables and passes every element through an adapter; each iterator()
 * call returns a fresh AdaptingConcatIterator that reads these fields.
 */
package com.ixleza.shared;

import com.ixleza.shared.IterableHelper.Adapter;

import java.util.Iterator;

final class AdaptingConcatIterable<T, U> implements Iterable<U> {

    final Iterable<T>[] parts;

	final Adapter<T, U> adapter;

    AdaptingConcatIterable(final Iterable<T>[] parts, final Adapter<T, U> adapter) {

		this.parts = parts;
		this.adapter = adapter;
    }

    @Override
    public Iterator<U> iterator() {

	return new AdaptingConcatIterator<T, U>(this);
    }
}
