/*
 * Draws its bounds as one rectangle path inside a begin and end pair on the drawing surface; clip
 * decides whether that path is painted or used for clipping.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A rectangle filled with a colour, or, if it clips, made the clipping path for what is drawn after it.
 */
public class PdfRectangle extends PdfBaseShape {
    private static final long serialVersionUID = 1L;

    private final PdfBounds bounds;
    /**
     * False unless setClip is called, so a new rectangle paints.
     */
    private boolean clip;

    public PdfRectangle(PdfBounds bounds, PdfColor fillColor) {
        super(fillColor);
        this.bounds = bounds;
    }

    public final void setClip(boolean value) {
        clip = value;
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addRect(bounds);
        if (clip) {
            // When clipping, neither the fill nor the outline colour is painted.
            renderer.getDrawingSurface().clip(PdfFillMethod.NON_ZERO_WINDING);
        } else {
            paint(renderer.getDrawingSurface(), PdfFillMethod.NON_ZERO_WINDING);
        }
        renderer.getDrawingSurface().end();
    }
}
