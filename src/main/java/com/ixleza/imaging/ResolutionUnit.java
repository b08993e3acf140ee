package com.ixleza.imaging;

/**
 * The units a Dpi is measured in.
 */
public enum ResolutionUnit {
    DOTS_PER_INCH,
    DOTS_PER_CENTIMETERS
}
