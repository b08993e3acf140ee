/*
 * Wraps an iterable so that its iterators yield only the elements the predicate accepts, in source
 * order; each iterator call starts a new source iterator.
 */
package com.ixleza.shared;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class FilteredIterable<T> implements Iterable<T> {

	final Iterable<T> collection;

	final IterableHelper.Filter<T> predicate;

	FilteredIterable(Iterable<T> collection, IterableHelper.Filter<T> predicate) {

		this.collection = collection;
		this.predicate = predicate;
	}

	@Override
	public Iterator<T> iterator() {

		final Iterator<T> source = collection.iterator();
		return new Iterator<T>() {

			boolean ready;

			T item;

			public boolean hasNext() {

				// Pulls from the source until a match is cached; the ready flag keeps repeated
				// hasNext calls from skipping elements.
				while (!ready && source.hasNext()) {
					T candidate = source.next();
					if (predicate.filter(candidate)) {
						item = candidate;
						ready = true;
					}
				}
				return ready;
			}

			public T next() {

				if (!hasNext())
					throw new NoSuchElementException();
				ready = false;
				return item;
			}

			public void remove() {
			}
		};
	}
}
