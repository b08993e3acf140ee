package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds a mapping of the symbol names to their symbol codes and vice versa.
 */
@AtalaInternal
public class NameCodeMap {
	public static final String kNotDefined = decode("");
	
	HashMap<Integer, String> codeToName =
		new HashMap<Integer, String>();
	HashMap<String, ArrayList<Integer>> nameToCodes =
		new HashMap<String, ArrayList<Integer>>();
	
	private final static String unnamedMarker = decode("");

	/**
	 * Builds the map from parallel arrays of codes and names. Names that are
	 * the marker instance itself get a running number appended.
	 * @param ch symbol codes
	 * @param names symbol names
	 */
	public NameCodeMap(int[] ch, String[] names) {
        int n = 0;
        for (int i = 0; i < ch.length; ++i) {
        	String name = names[i];
        	if (names[i] == unnamedMarker) {
        		name += n;
        		n++;
        	}
        	
            codeToName.put(ch[i], name);
        	if (nameToCodes.containsKey(name) == false)
        		nameToCodes.put(name, new ArrayList<Integer>());
            nameToCodes.get(name).add(ch[i]);
        }
	}
	
	/**
	 * Get a code associated with symbol name.
	 * @param name
	 * @return symbol code or -1
	 */
	public int fromString(String name) {
		ArrayList<Integer> codes = nameToCodes.get(name);
		if (codes != null)
			return codes.get(0);
		return -1;
	}

	/**
	 * Get a List of code associated with a symbol name.
	 * @param name
	 * @return A List of symbol codes or null
	 */
	public List<Integer> allFromString(String name)
	{
		return nameToCodes.get(name);
	}
	
	/**
	 * Get a symbol name associated with symbol code.
	 * @param ch
	 * @return symbol name or null
	 */
	public String fromInt(int ch) {
		return codeToName.get(ch);
	}

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 26; break;
				case 1: key = 36; break;
				case 2: key = 106; break;
				case 3: key = 117; break;
				default: key = 99; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
