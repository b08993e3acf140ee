/*
 * Iterates the owner's list of iterables one after another, adapting each element in next().
 */
package com.ixleza.shared;

import java.util.Iterator;
import java.util.NoSuchElementException;

class AdaptingListConcatIterator<T, U> implements Iterator<U> {

	int listIndex = 0;

	Iterator<T> current;

	final AdaptingListConcatIterable<T, U> owner;

	AdaptingListConcatIterator(AdaptingListConcatIterable<T, U> owner) {

		this.owner = owner;
		// an empty list has no first iterator; hasNext() then reports false
		current = owner.lists.isEmpty() ? null : owner.lists.get(0).iterator();
	}
	
	@Override
	public boolean hasNext() {

		// Advances past every exhausted iterable, and listIndex reaching lists.size() marks the
		// end of the whole sequence. The size is read on each pass rather than fixed at
		// construction.
		while (listIndex < owner.lists.size() &&
				!current.hasNext()) {

			listIndex++;
			current = listIndex < owner.lists.size() ? owner.lists.get(listIndex).iterator() : current;
		}

		return listIndex < owner.lists.size();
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
