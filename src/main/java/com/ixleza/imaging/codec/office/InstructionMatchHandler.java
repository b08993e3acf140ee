/*
 * Sets a caller-supplied AtomicBoolean when a SAX parse meets a processing instruction whose
 * target equals a fixed decoded string and whose data contains the keyword. The flag is only ever
 * set to true and never cleared, so the caller reads it after parsing.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class InstructionMatchHandler extends DefaultHandler {
	final String keyword;
	final AtomicBoolean found;
	/**
	 * Decoded once when the class loads, then interned.
	 */
	private static final String instructionTarget = decode("\0345+\023j\0016(Wh\0202-Qe");

	InstructionMatchHandler(String keyword, AtomicBoolean found) {
		super();
		this.keyword = keyword;
		this.found = found;
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		if (target.equals(instructionTarget)) {
			if (data.contains(keyword)) {
				found.set(true);
			}
		}
	}

	// Undoes the repeating five-byte XOR applied to the stored string.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 11;
					break;
			}
			// Each char is XORed with the key chosen by its index mod 5, so index 5 reuses the key
			// of index 0.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
