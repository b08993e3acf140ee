/*
 * Returns the elements of each iterable in the owner's list, in list order and unadapted.
 */
package com.ixleza.shared;

import java.util.Iterator;
import java.util.NoSuchElementException;

class ListConcatIterator<T> implements Iterator<T> {

	int listIndex = 0;

	Iterator<T> current;

	final ListConcatIterable<T> owner;

	ListConcatIterator(ListConcatIterable<T> owner) {

		this.owner = owner;
		// an empty list has no first iterator; hasNext() then reports false
		current = owner.lists.isEmpty() ? null : owner.lists.get(0).iterator();
	}
	
	@Override
	public boolean hasNext() {

		// Each pass drops an exhausted iterator and opens the next list entry; with lists [[], [p,
		// q]], the first hasNext() sets listIndex to 1 and returns true.
		while (listIndex < owner.lists.size() &&
				!current.hasNext()) {

			listIndex++;
			current = listIndex < owner.lists.size() ? owner.lists.get(listIndex).iterator() : current;
		}

		return listIndex < owner.lists.size();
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
