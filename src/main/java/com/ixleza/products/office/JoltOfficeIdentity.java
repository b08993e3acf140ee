/*
 * Builds the identity for one product and passes it to the shared Identity base class. A static
 * initializer turns two stored literals into strings once, when the class first loads. The
 * constructor hands those strings, plus an empty int array, to the superclass.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

/**
 * Identity class for Jolt Office.
 *
 */
public class JoltOfficeIdentity extends Identity
{
    // encoded literals, decoded once at class initialization
    private static final String[] strings;
    static {
        String[] staticStrings = new String[2];

        String temp      = "(TNQ(\004]KF\002";
        char[] data      = temp.toCharArray();
        int offset     = 0;

        // every character is xor-ed with a five-character rolling key
        while (offset < data.length) {
            // The key position cycles with offset % 5, so offset 7 uses case 2. Applying the same
            // XOR twice restores the original character.
            switch(offset % 5) {
                case 0: data[offset] ^= 'b'; break; //98
                case 1: data[offset] ^= ';'; break; //59
                case 2: data[offset] ^= '"'; break; //34
                case 3: data[offset] ^= '%'; break; //37
                default: data[offset] ^= 'g'; break; //103
            }
            offset++;
        }

        staticStrings[0] = (new String(data)).intern();

        temp      = "";
        data      = temp.toCharArray();
        offset     = 0;

        while (offset < data.length) {
            switch(offset % 5) {
                case 0: data[offset] ^= 'b'; break; //98
                case 1: data[offset] ^= ';'; break; //59
                case 2: data[offset] ^= '"'; break; //34
                case 3: data[offset] ^= '%'; break; //37
                default: data[offset] ^= 'g'; break; //103
            }
            offset++;
        }

        staticStrings[1] = (new String(data)).intern();

        // Both slots are filled before the final field is assigned, so the constructor can read
        // them by index.
        strings = staticStrings;
    }

    /**
     * Package-private, so only code in this package can create instances.
     */
    JoltOfficeIdentity() {
        super(strings[0],
                strings[1],
                new int[]{});
    }
}
