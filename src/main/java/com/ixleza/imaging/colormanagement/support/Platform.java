package com.ixleza.imaging.colormanagement.support;

/** Primary platforms of an ICC profile, by their four-character signature.
 * 
 */
public enum Platform {
    /**
     * Every signature is exactly four characters, and the SGI one ends in a space.
     */
    APPLE("APPL"),
    MICROSOFT("MSFT"),
    SILICON_GRAPHICS("SGI "),
    SUN_MICROSYSTEMS("SUNW"),
    TALIGENT("TGNT");

    private final String signature;

    private Platform(String signature) {
        this.signature = signature;
    }

    /** @return The platform with the given signature, or null if there is none. */
    public static Platform fromString(String signature) {
        for (Platform platform : values()) {
            // Case-sensitive exact match, so a trimmed "SGI" finds nothing.
            if (platform.signature.equals(signature))
                return platform;
        }
        return null;
    }
}
