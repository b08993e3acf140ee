package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.midlevelextensions.ContentStreamRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.Serializable;

/**
 * How text is drawn in a field or annotation: the font and size, the text state and the colours; written
 * as a default appearance (DA) string.
 */
public class PdfTextAppearance implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fontName;
    private final double fontSize;
    private double characterSpacing;
    private double wordSpacing;
    /**
     * Starts at 100, which is unscaled text; the other numeric defaults are 0.
     */
    private double horizontalScaling = 100;
    private double leading;
    private double rise;
    private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL_TEXT;
    private PdfColor strokeColor;
    private PdfColor fillColor;
    /**
     * Final but mutable: the matrix is changed in place through getMatrix, never replaced.
     */
    private final PdfTransform matrix = PdfTransform.identity();

    /**
     * @param fontName the global name of the font.
     * @param fontSize the size in points.
     */
    public PdfTextAppearance(String fontName, double fontSize) {
        // Font name and size are fixed once constructed; everything else has a setter.
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public final String getFontName() {
        return fontName;
    }

    public final double getFontSize() {
        return fontSize;
    }

    public final double getCharacterSpacing() {
        return characterSpacing;
    }

    public final void setCharacterSpacing(double value) {
        characterSpacing = value;
    }

    public final boolean isCharacterSpacingDefault() {
        // Exact comparison with the initial value; any other value, however small, counts as set.
        return characterSpacing == 0;
    }

    public final double getWordSpacing() {
        return wordSpacing;
    }

    public final void setWordSpacing(double value) {
        wordSpacing = value;
    }

    public final boolean isWordSpacingDefault() {
        return wordSpacing == 0;
    }

    /** The horizontal scaling in percent. */
    public final double getHorizontalScaling() {
        return horizontalScaling;
    }

    public final void setHorizontalScaling(double value) {
        horizontalScaling = value;
    }

    public final boolean isHorizontalScalingDefault() {
        // The default here is 100, not 0, matching the field's initial value.
        return horizontalScaling == 100;
    }

    public final double getLeading() {
        return leading;
    }

    public final void setLeading(double value) {
        leading = value;
    }

    public final boolean isLeadingDefault() {
        return leading == 0;
    }

    public final double getRise() {
        return rise;
    }

    public final void setRise(double value) {
        rise = value;
    }

    public final boolean isRiseDefault() {
        return rise == 0;
    }

    public final PdfTextRenderMode getRenderMode() {
        return renderMode;
    }

    public final void setRenderMode(PdfTextRenderMode value) {
        renderMode = value;
    }

    public final boolean isRenderModeDefault() {
        // Plain filled text, the field's initial value, counts as the default.
        return renderMode == PdfTextRenderMode.FILL_TEXT;
    }

    /** The colour text is stroked in, or null to leave it as it is. */
    public final PdfColor getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(PdfColor value) {
        strokeColor = value;
    }

    public final boolean needsStrokeColor() {
        // False when null, so no stroke colour is asked for and the current one stays.
        return strokeColor != null;
    }

    /** The colour text is filled in, or null to leave it as it is. */
    public final PdfColor getFillColor() {
        return fillColor;
    }

    public final void setFillColor(PdfColor value) {
        fillColor = value;
    }

    public final boolean needsFillColor() {
        return fillColor != null;
    }

    /** The text matrix, changed in place. */
    public final PdfTransform getMatrix() {
        return matrix;
    }

    /**
     * The default appearance string, with the font under its local resource name.
     */
    public String toDAString(final String localFontName) {
        // Every name asked for maps to localFontName, so the string always uses that one local
        // font name.
        return ContentStreamRenderer.toDAString(this, new StringMappingFunc() {
            @Override
            public String map(String name) {
                return localFontName;
            }
        });
    }
}
