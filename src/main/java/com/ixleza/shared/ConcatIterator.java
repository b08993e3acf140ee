/*
 * Yields the elements of owner.parts in array order without adapting them.
 */
package com.ixleza.shared;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ConcatIterator<T> implements Iterator<T> {

	int partIndex = 0;

	Iterator<T> current;

	final ConcatIterable<T> owner;

	ConcatIterator(ConcatIterable<T> owner) {

		this.owner = owner;
		// no parts means no first iterator; hasNext() then reports false
		current = owner.parts.length > 0 ? owner.parts[partIndex].iterator() : null;
	}
	
	@Override
	public boolean hasNext() {

		// Loops rather than stepping once, so a run of empty parts is skipped in a single call;
		// with parts [[], [], [x]], one hasNext() moves partIndex from 0 to 2.
		while (partIndex < owner.parts.length &&
				!current.hasNext()) {

			partIndex++;
			current = partIndex < owner.parts.length ? owner.parts[partIndex].iterator() : current;
		}

		return partIndex < owner.parts.length;
	}

	@Override
	public T next() {

		if (!hasNext()) {
			throw new NoSuchElementException();
		}

		return current.next();
	}

	@Override
	public void remove() {
	}
}
