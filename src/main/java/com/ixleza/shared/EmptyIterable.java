/*
 * Iterable with no elements: each iterator reports hasNext() false and throws
 * NoSuchElementException from next().
 */
package com.ixleza.shared;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class EmptyIterable<T> implements Iterable<T> {

	@Override
	public Iterator<T> iterator() {

		return new Iterator<T>() {

			public boolean hasNext() {
				return false;
			}

			public T next() {

				throw new NoSuchElementException();
			}

			public void remove() {
			}
		};
	}
}
