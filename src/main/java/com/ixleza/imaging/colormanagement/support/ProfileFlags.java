package com.ixleza.imaging.colormanagement.support;

/** ICC profile header flags.
 * 
 */
public enum ProfileFlags {
    /**
     * No bit values are attached; a constant is known only by its name and ordinal.
     */
    EMBEDDED_PROFILE,
    DEPENDENT_ON_DATA
}
