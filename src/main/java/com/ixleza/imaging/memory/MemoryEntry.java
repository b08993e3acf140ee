/*
 * Records one tracked object together with its positive byte size and the collection that owns it.
 * Two entries are equal only when they hold the very same target reference and the same size. The
 * hash code combines the target's hash with the size, so entries that are equal also hash alike.
 */
package com.ixleza.imaging.memory;

class MemoryEntry {
	final MemoryEntryCollection owner; // The owner collection.

	public MemoryEntry(MemoryEntryCollection owner, Object target, long entrySize) {
		this.owner = owner;
		if (target == null) {
			throw new IllegalArgumentException(strings[0]);
		}

		// Zero is rejected along with negative sizes, so every entry carries at least one byte.
		if (entrySize <= 0) {
			throw new IllegalArgumentException(strings[1]);
		}

		this.target = target;
		this.size = entrySize;
	}

	public final long getSize() { return size; }
	
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		if (!(obj instanceof MemoryEntry)) {
			return false;
		}
		
		MemoryEntry seq = (MemoryEntry) obj;
		// This compares references rather than calling equals, so two distinct but equal targets
		// give unequal entries.
		if (seq.target != target) {
			return false;
		}
		
		if (seq.size == size) {
			return true;
		}
		
		return false;
	}
	
	public int hashCode() {
		// The long sum is cast to int, keeping only the low 32 bits; for example, a target hash of
		// 10 and a size of 5 give 15.
		return (int)(target.hashCode() + size);
	}
	
	private Object target;
	private long size;

    private static final String[] strings;
    static
    {
        String[] s = new String[2];
        String[] encoded = { "", "" };

		// Decodes the message strings.
		for (int j = 0; j < encoded.length; j++)
		{
			char[] c = encoded[j].toCharArray();
			for (int i = 0; i < c.length; i++)
				c[i] ^= i % 5 == 0 ? '-' : (i % 5 == 1 ? 'v' : (i % 5 == 2 ? '\b' : (i % 5 == 3 ? 'n' : '\023')));

			s[j] = (new String(c)).intern();
		}

		strings = s;
    }
}
