package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The colour space an image is stored in.
 */
public enum PdfImageColorSpace {
    /**
     * GRAY and PALETTED both count as one channel per sample.
     */
    GRAY, RGB, CMYK, PALETTED
}
