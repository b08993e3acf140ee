package com.ixleza.imaging.colormanagement.support;

/** ICC rendering intents, in the order of their header values 0 to 3.
 * 
 */
public enum RenderingIntent {
    /**
     * Each ordinal must equal its header value, so constants must not be reordered or inserted.
     */
    PERCEPTUAL,
    RELATIVE_COLORIMETRIC,
    SATURATION,
    ABSOLUTE_COLORIMETRIC;

    /** @return The intent of the given header value, or null if there is none. */
    public static RenderingIntent fromInt(int value) {
        RenderingIntent[] intents = values();
        return (value >= 0 && value < intents.length) ? intents[value] : null;
    }
}
