/*
 * A mutable record of the graphics and text state. Its fields are package-visible, so code in this
 * package sets them directly, and public getters read them. The copy constructor makes a saved
 * state that has its own matrix but shares the colour arrays.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The graphics state a content stream leaves: the current matrix, the colours and the text state.
 */
@AtalaInternal
public class GraphicsState {
    /**
     * The identity matrix, as a b c d e f.
     */
    double[] ctm = {1, 0, 0, 1, 0, 0};
    double[] fillColor;
    double[] strokeColor;
    String fontName;
    double fontSize;
    double charSpacing;
    double wordSpacing;
    /**
     * A percentage; 100 means no scaling.
     */
    double horizontalScaling = 100;
    double leading;
    double rise;
    int renderMode;

    public GraphicsState() {
    }

    public GraphicsState(GraphicsState gs) {
        // Only the matrix is cloned. The colour arrays are shared, so replace them rather than
        // change their elements once a copy exists.
        ctm = gs.ctm.clone();
        fillColor = gs.fillColor;
        strokeColor = gs.strokeColor;
        fontName = gs.fontName;
        fontSize = gs.fontSize;
        charSpacing = gs.charSpacing;
        wordSpacing = gs.wordSpacing;
        horizontalScaling = gs.horizontalScaling;
        leading = gs.leading;
        rise = gs.rise;
        renderMode = gs.renderMode;
    }

    public final double[] getCTM() {
        return ctm;
    }

    /** The non-stroking colour's components, one gray, three RGB or four CMYK; null if none was set. */
    public final double[] getFillColor() {
        return fillColor;
    }

    public final double[] getStrokeColor() {
        return strokeColor;
    }

    public final String getFontName() {
        return fontName;
    }

    public final double getFontSize() {
        return fontSize;
    }

    public final double getCharSpacing() {
        return charSpacing;
    }

    public final double getWordSpacing() {
        return wordSpacing;
    }

    public final double getHorizontalScaling() {
        return horizontalScaling;
    }

    public final double getLeading() {
        return leading;
    }

    public final double getRise() {
        return rise;
    }

    public final int getRenderMode() {
        return renderMode;
    }
}
