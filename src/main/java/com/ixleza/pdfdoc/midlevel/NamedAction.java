/*
 * Describes a named action: the constructor fixes the subtype, the name itself is held in the N
 * property, and four predefined names are available as constants decoded at class load.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class NamedAction extends Action {
    public NamedAction() {
        setS(ActionSubtype.NAMED);
    }

    private String name;
    @PdfProperty(flags = 8)
    public final String getN() {
        return name;
    }
    public final void setN(String value) {
        name = value;
    }

    /**
     * Each constant is decoded once during static initialization and interned, so it is the same
     * instance as any other interned string equal to it.
     */
    public static final String NEXT_PAGE = unmask("X>yG\002w<d");
    public static final String PREV_PAGE = unmask("F)dE\002w<d");
    public static final String FIRST_PAGE = unmask("P2s@&F:fV");
    public static final String LAST_PAGE = unmask("Z:rG\002w<d");

    // decodes a masked string constant
    private static String unmask(String masked) {
        // XORs each char with the mask chosen by its index mod 5; the five masks here differ from
        // those used in the other action classes.
        char[] chars = masked.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
