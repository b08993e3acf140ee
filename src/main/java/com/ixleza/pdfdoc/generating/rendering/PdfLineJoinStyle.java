package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape of the corners of stroked lines.
 */
public enum PdfLineJoinStyle {
    MITERED, ROUND, BEVEL;

    /** The line join value of the j operator. */
    public int toMLLineJoinStyle() {
        // Declaration order gives the j values 0 miter, 1 round, 2 bevel; keep it.
        return ordinal();
    }
}
