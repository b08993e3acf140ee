/*
 * Maps the source iterator's elements through the owner's adapter as they are requested; hasNext
 * and end-of-sequence behaviour come straight from the source iterator.
 */
package com.ixleza.shared;

import java.util.Iterator;

class AdaptingIterator<T, U> implements Iterator<U> {

	private final Iterator<T> sourceIterator;

	final AdaptingIterable<T, U> owner;

	AdaptingIterator(AdaptingIterable<T, U> owner) {
		this.owner = owner;
		sourceIterator = owner.source.iterator();
	}

	@Override
	public boolean hasNext() {
		return sourceIterator.hasNext();
	}

	@Override
	public U next() {
		return owner.adapter.adapt(sourceIterator.next());
	}

	@Override
	public void remove() {
	}
}
