package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;
import java.util.List;

/** An image file directory as stored: its entries, each with its value bytes in the file's byte order. */
class Ifd {
	// size in bytes of one value of each field type, and of the numbers it is made of
	private static final int[] TYPE_SIZES = { 1, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4 };
	/**
	 * Indexed by TIFF field type. A RATIONAL (5) is one 8-byte value made of two 4-byte numbers; a
	 * DOUBLE (12) is one 8-byte number.
	 */
	private static final int[] UNIT_SIZES = { 1, 1, 1, 2, 4, 4, 1, 1, 2, 4, 4, 4, 8, 4 };

	/** One directory entry. */
	static class Entry {
		final int tag;
		final int type;
		final int count;
		final byte[] data;

		Entry(int tag, int type, int count, byte[] data) {
			this.tag = tag;
			this.type = type;
			this.count = count;
			this.data = data;
		}

		/** Returns value i of an integer entry. */
		final long value(int i, TiffByteOrder byteOrder) {
			// Value i starts at i * typeSize: the third SHORT is at bytes 4 and 5.
			return TiffNumber.readValue(null, data, typeSize(type), i * typeSize(type), byteOrder);
		}
	}

	final List<Entry> entries = new ArrayList<Entry>();

	static int typeSize(int type) {
		// Types above 13 count as one byte.
		return type < TYPE_SIZES.length ? TYPE_SIZES[type] : 1;
	}

	static int unitSize(int type) {
		return type < UNIT_SIZES.length ? UNIT_SIZES[type] : 1;
	}

	/** Returns the first entry with one of the tags, or null. */
	final Entry get(int... tags) {
		for (int tag : tags) {
			for (Entry e : entries) {
				if (e.tag == tag) return e;
			}
		}
		return null;
	}
}
