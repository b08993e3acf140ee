package com.ixleza.pdfdoc.generating;

/**
 * How far a page is turned clockwise when shown.
 */
public enum PdfPageRotation {
    /**
     * Each value is a multiple of 90, the only angles a PDF page rotation allows.
     */
    NONE(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

    private final int value;

    PdfPageRotation(int value) {
        this.value = value;
    }

    /** The angle in degrees. */
    public int getValue() {
        return value;
    }
}
