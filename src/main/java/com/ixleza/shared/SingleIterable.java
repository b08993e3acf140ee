/*
 * A one-element sequence; each iterator() call yields value once through a new SingleIterator.
 */
package com.ixleza.shared;

import java.util.Iterator;

final class SingleIterable<T> implements Iterable<T> {

	final T value;

	SingleIterable(T value) {

		this.value = value;
	}

	@Override
	public Iterator<T> iterator() {

		return new SingleIterator<T>(this);
	}
}
