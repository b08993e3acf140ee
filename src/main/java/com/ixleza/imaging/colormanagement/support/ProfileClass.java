package com.ixleza.imaging.colormanagement.support;

/** ICC profile (device) classes, by their four-character signature.
 * 
 */
public enum ProfileClass {
    INPUT("scnr"),
    DISPLAY("mntr"),
    OUTPUT("prtr"),
    DEVICE_LINK("link"),
    COLOR_SPACE("spac"),
    ABSTRACT("abst"),
    NAMED_COLOR("nmcl");

    private final String signature;

    private ProfileClass(String signature) {
        this.signature = signature;
    }

    /** @return The profile class with the given signature, or null if there is none. */
    public static ProfileClass fromString(String signature) {
        for (ProfileClass profileClass : values()) {
            // Signatures are lowercase and the match is case-sensitive, so "MNTR" gives null.
            if (profileClass.signature.equals(signature))
                return profileClass;
        }
        return null;
    }
}
