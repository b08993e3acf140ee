package com.ixleza.pdfdoc.generating.templates;

/**
 * The colour space of a transparency template's group.
 */
public enum TemplateColorSpace {
    /**
     * A DrawingTemplate starts with DEVICE_RGB.
     */
    DEVICE_RGB, DEVICE_CMYK, CIE_LAB, CCITT_GRAY, CCITT_RGB, ICC
}
