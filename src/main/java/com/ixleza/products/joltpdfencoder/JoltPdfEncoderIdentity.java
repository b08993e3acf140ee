/*
 * Supplies the fixed identity that this product hands to the base Identity class. A static block
 * rebuilds a small string table once, when the class loads, so the table is complete before any
 * constructor runs. The constructor then passes two entries of that table, plus an empty int
 * array, to the superclass.
 */
package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.Identity;

public class JoltPdfEncoderIdentity extends Identity {
    /**
     * Holds the rebuilt strings, read by index from the constructor; assigned once at the end of
     * the static block.
     */
    private static final String[] decodedStrings;
    
    // Decodes the obfuscated string table; each char is XORed with a key picked by its index.
    static {
        final String[] d = new String[2];
        final String[] obfStrs = { "", "V\017[\022ux\006r\010Fs\004R\024" };
        for (int decStrsIdx = 0; decStrsIdx < obfStrs.length; decStrsIdx++) {
            final char[] charArray = obfStrs[decStrsIdx].toCharArray();
            int i = 0;
            while (i < charArray.length) {
                int key;
                // The key repeats every five characters, so the character at index 7 uses key 55
                // (7 % 5 = 2), the same as index 2.
                switch (i % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 102;
                        break;
                    default:
                        key = 37;
                        break;
                }
                charArray[i] ^= (char) key;
                ++i;
            }
            // Interning means equal decoded strings share one instance with any matching literal.
            d[decStrsIdx] = new String(charArray).intern();
        }
        decodedStrings = d;
    }
    
    JoltPdfEncoderIdentity() {
        // Entry 1 goes first and entry 0 second; swapping them changes what the superclass
        // receives.
        super(decodedStrings[1], decodedStrings[0], new int[0]);
    }
}
