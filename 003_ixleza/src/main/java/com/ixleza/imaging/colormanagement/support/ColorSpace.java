package com.ixleza.imaging.colormanagement.support;

/** ICC data color spaces, by their four-character signature.
 * 
 */
public enum ColorSpace {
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
    CMY("CMY ");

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
            if (space.signature.equals(signature))
                return space;
        }
        return null;
    }
}
