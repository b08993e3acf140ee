/*
 * Carries a quality setting for DCT image compression, checked to lie from 0 to 100 inclusive and
 * fixed once constructed.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfDctImageCodecDetails extends PdfImageCodecDetails {
	private int quality;
	
	public PdfDctImageCodecDetails(int quality) {
		// The limits are accepted, so 0 and 100 pass, while -1 or 101 throw.
		if (quality < 0 || quality > 100)
			throw new IllegalArgumentException(errorMessage);
		setQuality(quality);
	}
	
	public final int getQuality() { return quality;}
	private void setQuality(int value) {quality = value;}
	
	private static final String errorMessage = decode("");

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 5; break;
				case 1: key = 17; break;
				case 2: key = 123; break;
				case 3: key = 42; break;
				default: key = 75; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
