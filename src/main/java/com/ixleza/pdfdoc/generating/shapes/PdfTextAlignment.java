package com.ixleza.pdfdoc.generating.shapes;

/**
 * How text is placed in the width it has.
 */
public enum PdfTextAlignment {
    /**
     * PdfTextLine throws on FILL, since it draws only a single line.
     */
    LEFT, RIGHT, CENTER, FIT_TO_BOUNDS, FILL
}
