package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed hexadecimal string, &lt;hex digits&gt;.
 */
@AtalaInternal
public class HexUtil extends PdfObject {
    private final byte[] value;

    /**
     * @param hex the hex digits; a missing last digit counts as 0.
     */
    public HexUtil(String hex) {
        // Rounds up for an odd digit count: "ABC" gives two bytes, 0xAB and 0xC0.
        value = new byte[(hex.length() + 1) / 2];
        for (int i = 0; i < value.length; i++) {
            Byte b = hexToByte(hex.charAt(2 * i), 2 * i + 1 < hex.length() ? hex.charAt(2 * i + 1) : '0');
            // A pair with a non-hex character, whitespace included, becomes 0 instead of failing.
            value[i] = b == null ? 0 : b;
        }
    }

    public final byte[] getValue() {
        return value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.BINARY_DATA;
    }

    /**
     * The byte written by two hex digits, or null if either is not a hex digit.
     */
    public static Byte hexToByte(char high, char low) {
        int h = Character.digit(high, 16);
        int l = Character.digit(low, 16);
        if (h < 0 || l < 0) {
            return null;
        }
        // 'a','F' gives 0xAF; the cast makes values above 0x7F negative.
        return (byte) (h << 4 | l);
    }
}
