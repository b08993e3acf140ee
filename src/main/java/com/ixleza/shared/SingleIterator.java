/*
 * Yields owner.value once: hasNext() stays true until the first next() call sets consumed.
 */
package com.ixleza.shared;

import java.util.Iterator;

class SingleIterator<T> implements Iterator<T> {

	boolean consumed;

	final SingleIterable<T> owner;

	SingleIterator(SingleIterable<T> owner) {

		this.owner = owner;
		consumed = false;
	}

	@Override
	public boolean hasNext() {

		return !consumed;
	}

	@Override
	public T next() {

		consumed = true;
		return owner.value;
	}

	@Override
	public void remove() {
	}
}
