/*
 * Walks owner.parts in array order and adapts each element only when next() is called.
 */
package com.ixleza.shared;

import java.util.Iterator;
import java.util.NoSuchElementException;

class AdaptingConcatIterator<T, U> implements Iterator<U> {

	int partIndex = 0;

	Iterator<T> current;

	final AdaptingConcatIterable<T, U> owner;

	AdaptingConcatIterator(AdaptingConcatIterable<T, U> owner) {

		this.owner = owner;
		// no parts means no first iterator; hasNext() then reports false
		current = owner.parts.length > 0 ? owner.parts[partIndex].iterator() : null;
	}
	
	@Override
	public boolean hasNext() {

		// Skips exhausted and empty parts; with parts [[a], [], [b]], the hasNext() call after a
		// moves partIndex from 0 past 1 to 2. Once the index runs past the end, current is left
		// unchanged.
		while (partIndex < owner.parts.length &&
				!current.hasNext()) {

			partIndex++;
			current = partIndex < owner.parts.length ? owner.parts[partIndex].iterator() : current;
		}

		return partIndex < owner.parts.length;
	}

	@Override
	public U next() {

		if (!hasNext()) {
			throw new NoSuchElementException();
		}

		return owner.adapter.adapt(current.next());
	}

	@Override
	public void remove() {
	}
}
