package com.ixleza.imaging;

/**
 * The standard palettes.
 */
public enum PaletteType {
    /**
     * Any type other than BLACK_AND_WHITE gives Palette's 256-level gray ramp.
     */
    BLACK_AND_WHITE,
    GRAYSCALE
}
