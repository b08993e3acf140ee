package com.ixleza.imaging.memory;

import java.util.IdentityHashMap;

/**
 * The tracked objects and their memory entries.
 */
class MemoryEntryCollection {
	/**
	 * Keyed by identity, so distinct objects that are equal still get their own entries.
	 */
	private final IdentityHashMap<Object, MemoryEntry> entries = new IdentityHashMap<Object, MemoryEntry>();

	public boolean hasEntry(Object target) {
		return entries.containsKey(target);
	}

	public void add(Object target, long size) {
		// Adding the same target again replaces its entry.
		entries.put(target, new MemoryEntry(this, target, size));
	}

	/**
	 * Removes the entry of the target and returns its size.
	 */
	public long removeEntry(Object target) {
		// The target must have an entry; remove returns null otherwise.
		return entries.remove(target).getSize();
	}
}
