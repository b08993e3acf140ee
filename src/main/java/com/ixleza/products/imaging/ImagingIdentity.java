/*
 * Supplies the imaging product's identity object, built from a two-entry string table that the
 * static initializer fills before any instance exists.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

/**
 * Class implementing the imaging product identity
 */
public final class ImagingIdentity extends Identity
{
  ImagingIdentity()
  {
    // The first and second table entries and an empty int array go to the Identity base
    // constructor in that order.
    super(strings[0], strings[1], 
      new int[0]);
  }
  private static final String[] strings;
			// Decodes the obfuscated string table.
			static {
				String[] decodeField = new String[2];
				String[] DECODE_STRINGS = { "\015(ie\021*\042", "" };
				for (int DECODE_IDX = 0; DECODE_IDX < DECODE_STRINGS.length; DECODE_IDX++) {
					char[] DECODE_CHARS = DECODE_STRINGS[DECODE_IDX].toCharArray();
					int i = 0;
					while (i < DECODE_CHARS.length) {
						// Each character is XORed with one of five values chosen by index modulo
						// 5, so index 7 takes the third value, 8.
						DECODE_CHARS[i]^= ( i % 5 == 0 ? 68 : i % 5  == 1 ? 69 : i % 5 == 2 ? 8 : i % 5 == 3 ? 2 : 120 ) ;
						i++;
					}
					decodeField[DECODE_IDX]=new String(DECODE_CHARS).intern();
				}
				strings=decodeField;
			}
}
