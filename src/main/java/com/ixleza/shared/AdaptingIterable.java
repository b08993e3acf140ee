/*
 * Wraps one source iterable so that iteration yields adapter.adapt of each source element,
 * computed on demand by a new AdaptingIterator for each iterator() call.
 */
package com.ixleza.shared;

import com.ixleza.shared.IterableHelper.Adapter;

import java.util.Iterator;

final class AdaptingIterable<T, U> implements Iterable<U> {

	final Iterable<T> source;

	final Adapter<T, U> adapter;

	AdaptingIterable(Iterable<T> source, Adapter<T, U> adapter) {
		this.source = source;
		this.adapter = adapter;
	}

	@Override
	public Iterator<U> iterator() {

		return new AdaptingIterator<T, U>(this);
	}
}
