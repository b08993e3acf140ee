package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

/**
 * One step of drawing laid out text.
 */
interface ShapeOperation {
    /**
     * Runs in list order; each operation reads the sequence's current style when it is performed.
     */
    void perform(PdfPageRenderer renderer, ShapeSequence sequence);
}
