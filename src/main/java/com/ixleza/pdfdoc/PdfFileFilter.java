/*
 * Filters directory listings by file name alone: a name passes when its lower-case form ends with
 * either of the two suffixes held in the string table. The owning FontManager is stored at
 * construction.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.FilenameFilter;

class PdfFileFilter implements FilenameFilter {
	final FontManager owner;

	// Decodes the class's string table.
	private static final String[] strings;
	static {
		// Fills slot 0 first and slot 1 second, XORing each character with one of five keys chosen
		// by its position modulo 5.
		final String[] table = new String[2];
		int index = 0;
		String encoded = "Rf3\026";
		int nextStep = -1;
		decode: while (true) {
			final int step = nextStep;
			final char[] buffer = encoded.toCharArray();
			final int length = buffer.length;
			int pos = 0;
			final int limit = length;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						final char ch = work[at];
						int key;
						switch (pos % 5) {
						case 0:
							key = 124;
							break;
						case 1:
							key = 18;
							break;
						case 2:
							key = 71;
							break;
						case 3:
							key = 112;
							break;
						default:
							key = 17;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					final String decoded = new String(buffer).intern();
					switch (step) {
					case 0:
						table[index] = decoded;
						strings = table;
						break decode;
					default:
						table[index] = decoded;
						index = 1;
						encoded = "R}3\026";
						nextStep = 0;
						continue decode;
					}
				}
				phase = 0;
			}
		}
	}

	PdfFileFilter(final FontManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		final String LOWERNAME = name.toLowerCase();
		return LOWERNAME.endsWith(strings[1]) || LOWERNAME.endsWith(strings[0]);
	}
}
