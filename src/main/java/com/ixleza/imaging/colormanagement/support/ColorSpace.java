package com.ixleza.imaging.colormanagement.support;

/** ICC data color spaces, by their four-character signature.
 * 
 */
public enum ColorSpace {
    /**
     * Signatures are exactly four characters, with shorter names padded by spaces.
     */
    XYZ("XYZ "),
    LAB("Lab "),
    LUV("Luv "),
    YCBCR("YCbr"),
    YXY("Yxy "),
    RGB("RGB "),
    GRAY("GRAY"),
    HSV("HSV "),
    HLS("HLS "),
    CMYK("CMYK"),
    CMY("CMY "),
    COLOR2("2CLR"),
    COLOR3("3CLR"),
    COLOR4("4CLR"),
    COLOR5("5CLR"),
    COLOR6("6CLR"),
    COLOR7("7CLR"),
    COLOR8("8CLR"),
    COLOR9("9CLR"),
    COLOR10("ACLR"),
    COLOR11("BCLR"),
    COLOR12("CCLR"),
    COLOR13("DCLR"),
    COLOR14("ECLR"),
    COLOR15("FCLR");

    private final String signature;

    private ColorSpace(String signature) {
        this.signature = signature;
    }

    /** The ICC signature of the color space. */
    public String toColorSpaceString() {
        return signature;
    }

    /** @return The color space with the given signature, or null if there is none. */
    public static ColorSpace fromString(String signature) {
        for (ColorSpace space : values()) {
            // Matching is exact, so a signature without its trailing space, or a null one, finds
            // nothing.
            if (space.signature.equals(signature))
                return space;
        }
        return null;
    }
}
