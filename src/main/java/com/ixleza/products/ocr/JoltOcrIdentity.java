/*
 * Supplies the fixed identity that the product's licensing calls pass to their Identity
 * superclass. A static initializer unmasks a two-entry string table once, at class load. The
 * package-private constructor then hands two of those entries and an empty int array to the
 * superclass.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltOcrIdentity extends Identity {

	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static {
		String[] encoded = { "", "<W\026ma\025J" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				// Each character is XORed with a key chosen by its position modulo 5, so the five
				// keys repeat along the string; for example, index 6 gives 6 % 5 = 1, which
				// selects key 56.
				switch (i % 5) {
					case 0: {
						key = 118;
						break;
					}
					case 1: {
						key = 56;
						break;
					}
					case 2: {
						key = 122;
						break;
					}
					case 3: {
						key = 25;
						break;
					}
					default: {
						key = 46;
						break;
					}
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			// Interning makes equal decoded values share one String instance.
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	JoltOcrIdentity() {
		super(strings[1],
				strings[0],
				new int[] { });
	}
}
