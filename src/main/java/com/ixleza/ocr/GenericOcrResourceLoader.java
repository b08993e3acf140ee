/*
 * Supplies a resource folder name, decoded once in the static initializer, and builds a one-entry
 * list of base resource paths by combining an install location with that name.
 */
package com.ixleza.ocr;

import java.util.ArrayList;

//======================================================================
public class GenericOcrResourceLoader extends OcrResourceLoader
{
	private static String ocrResources;
	public static String getOcrResources() {
		return ocrResources;
	}
	
	/**
	 * Builds a new list on each call, holding exactly one entry.
	 */
	public static ArrayList<String> getBaseResourcePaths() {
		ArrayList<String> retval = new ArrayList<String>();

		String installLocation = makeLocalPath("");

		retval.add(combine(installLocation, ocrResources));
		
		return retval;
	}
	
	protected static String makeLocalPath(String installDir) {
		return installDir;
	}

	static {
		ocrResources = decode("\026\002U2-*\016R\022+<\022");
	}

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		// Each character is XORed with a key chosen by its position modulo five, so index 7 uses
		// the case 2 key.
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
