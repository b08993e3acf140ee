package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * How text is painted, in the order of the values of the Tr operator.
 */
public enum PdfTextRenderMode {
    FILL_TEXT, STROKE_TEXT, FILL_STROKE_TEXT, INVISIBLE, ALL, STROKE_CLIP, FILL_STROKE_CLIP, CLIP;

    /** The value of the Tr operator. */
    public int toMLTextRenderMode() {
        // The ordinal is the Tr value 0 to 7, so reordering the constants changes the output.
        return ordinal();
    }
}
