package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The measures of a font, in thousandths of the font size.
 */
public abstract class PdfFontMetrics {
    private double ascent;
    private double descent;
    private double leading;
    private PdfBounds fontBounds;

    public final double getAscent() {
        return ascent;
    }

    public final void setAscent(double value) {
        ascent = value;
    }

    /** How far the font goes below the baseline, a negative number. */
    public final double getDescent() {
        return descent;
    }

    public final void setDescent(double value) {
        descent = value;
    }

    /** The space between lines beyond the ascent and descent. */
    public final double getLeading() {
        return leading;
    }

    public final void setLeading(double value) {
        leading = value;
    }

    public final PdfBounds getFontBounds() {
        return fontBounds;
    }

    public final void setFontBounds(PdfBounds value) {
        fontBounds = value;
    }

    /**
     * The advance of a text at a font size, in points.
     */
    public PdfPoint measureText(double fontSize, String text) {
        // Metrics are in thousandths of the font size, so the scale is size/1000. A 500-unit
        // advance at 12 pt measures 6 pt.
        PdfTransform scale = PdfTransform.scale(fontSize / 1000.0, fontSize / 1000.0);
        double x = 0;
        double y = 0;
        // The advances are summed one char at a time, with no kerning, so an empty text gives (0,
        // 0). Each UTF-16 char is measured alone, so a surrogate pair counts as two chars.
        for (int i = 0; i < text.length(); i++) {
            PdfPoint advance = getCharMetrics(text.charAt(i), scale);
            x += advance.getX();
            y += advance.getY();
        }
        return new PdfPoint(x, y);
    }

    /** The advance of a character in thousandths of the font size, through the transform. */
    protected abstract PdfPoint getCharMetrics(char c, PdfTransform transform);
}
