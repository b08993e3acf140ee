package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape of the ends of stroked lines.
 */
public enum PdfLineCapStyle {
    BUTT, ROUND, SQUARE;

    /** The line cap value of the J operator. */
    public int toMLLineCapStyle() {
        // Declaration order gives the J values 0, 1 and 2, so reordering changes the output.
        return ordinal();
    }
}
