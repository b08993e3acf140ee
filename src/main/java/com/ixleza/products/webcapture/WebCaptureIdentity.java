/*
 * Supplies the web capture product's identity object, built from a two-entry string table that the
 * static initializer fills before any instance exists.
 */
package com.ixleza.products.webcapture;

import com.ixleza.products.Identity;

/**
 * Implements product identity.
 */
public final class WebCaptureIdentity extends Identity
{
  WebCaptureIdentity()
  {
    // The entries are passed in reverse table order: the second entry first, then the first, then
    // an empty int array.
    super(strings[1], strings[0], 
      new int[0]);
  }
  private static final String[] strings;
			// Decodes the obfuscated string table.
			static {
				String[] decodeField = new String[2];
				String[] DECODE_STRINGS = { "", "J/G7bm>P\006f" };
				for (int DECODE_IDX = 0; DECODE_IDX < DECODE_STRINGS.length; DECODE_IDX++) {
					char[] DECODE_CHARS = DECODE_STRINGS[DECODE_IDX].toCharArray();
					int i = 0;
					while (i < DECODE_CHARS.length) {
						// Each character is XORed with one of five values picked by index modulo
						// 5, so index 6 takes the second value, 74.
						DECODE_CHARS[i]^= ( i % 5 == 0 ? 29 : i % 5  == 1 ? 74 : i % 5 == 2 ? 37 : i % 5 == 3 ? 116 : 3 ) ;
						i++;
					}
					decodeField[DECODE_IDX]=new String(DECODE_CHARS).intern();
				}
				strings=decodeField;
			}
}
