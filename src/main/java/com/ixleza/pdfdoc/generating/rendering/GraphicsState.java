/*
 * Holds the part of the graphics state that a renderer tracks for a content stream: the line
 * style, the current transform, the fill and stroke colours, and the local font name. A new state
 * starts with the default line style, the identity transform and DeviceGray 0 for both colours,
 * and no font. The copy constructor duplicates the line style, the transform and the colours, so
 * changing them in place on one state leaves the other untouched.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.AbstractPdfColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * The graphics state a content stream has set, as far as the renderer tracks it.
 */
public class GraphicsState {
    private PdfLineStyle lineStyle;
    private PdfTransform ctm;
    private AbstractPdfColor fillColor;
    private AbstractPdfColor strokeColor;
    private String localFontName;

    /** The state at the start of a content stream. */
    public GraphicsState() {
        lineStyle = PdfLineStyle.getDefault();
        ctm = PdfTransform.identity();
        // DeviceGray 0 is black. The stroke colour is a separate copy, not the same object as the
        // fill colour.
        fillColor = new AbstractPdfColor(ColorSpaceType.DEVICE_GRAY, null, new double[] { 0.0 });
        strokeColor = new AbstractPdfColor(fillColor);
    }

    public GraphicsState(GraphicsState state) {
        lineStyle = new PdfLineStyle(state.lineStyle);
        // Concatenating onto a new identity gives a transform equal to the source's, and later
        // changes to this CTM leave the source's alone.
        ctm = PdfTransform.identity();
        ctm.concat(state.ctm);
        fillColor = new AbstractPdfColor(state.fillColor);
        strokeColor = new AbstractPdfColor(state.strokeColor);
        // A String, so sharing the reference is enough.
        localFontName = state.localFontName;
    }

    public final PdfLineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * Returned live: changes made to it change this state's transform.
     */
    public final PdfTransform getCTM() {
        return ctm;
    }

    public final AbstractPdfColor getFillColor() {
        return fillColor;
    }

    public final void setFillColor(AbstractPdfColor value) {
        fillColor = value;
    }

    public final AbstractPdfColor getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(AbstractPdfColor value) {
        strokeColor = value;
    }

    /** The page's name for the font last selected. */
    public final String getLocalFontName() {
        return localFontName;
    }

    public final void setLocalFontName(String value) {
        localFontName = value;
    }
}
