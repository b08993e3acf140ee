/*
 * Describes a font for a font descriptor dictionary: its name, flags, bounding box, italic angle,
 * ascent, descent, leading and an embedded font program stream. Each is held in a field and
 * exposed through a getter marked as a PDF property and a plain setter. Type is fixed and has no
 * setter. The one override writes a property as a name followed by a four-number array taken from
 * a rectangle, which is how the bounding box goes from a Rectangle2D to PDF array form.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * The measures and flags of a font, with its embedded TrueType program (FontFile2).
 */
@AtalaInternal
public class MLFontDescriptor extends DelayableObject {
    private String fontName;
    private int flags;
    private Rectangle2D fontBBox;
    private double italicAngle;
    private double ascent;
    private double descent;
    private double leading;
    private PdfStream fontFile2;

    @PdfProperty(flags = 8)
    public String getType() {
        return "FontDescriptor";
    }

    @PdfProperty(flags = 8)
    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    @PdfProperty
    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /** Written as the array [left bottom right top]. */
    @PdfProperty(flags = 2)
    public final Rectangle2D getFontBBox() {
        return fontBBox;
    }

    public final void setFontBBox(Rectangle2D value) {
        fontBBox = value;
    }

    @PdfProperty
    public final double getItalicAngle() {
        return italicAngle;
    }

    public final void setItalicAngle(double value) {
        italicAngle = value;
    }

    @PdfProperty
    public final double getAscent() {
        return ascent;
    }

    public final void setAscent(double value) {
        ascent = value;
    }

    @PdfProperty
    public final double getDescent() {
        return descent;
    }

    public final void setDescent(double value) {
        descent = value;
    }

    @PdfProperty(flags = 4)
    public final double getLeading() {
        return leading;
    }

    public final void setLeading(double value) {
        leading = value;
    }

    @PdfProperty(flags = 5)
    public final PdfStream getFontFile2() {
        return fontFile2;
    }

    public final void setFontFile2(PdfStream value) {
        fontFile2 = value;
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyDescriptor desc,
            HashMap<String, PdfPropertyHandler> handlers, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        // The value is cast to Rectangle2D with no check, so another type throws
        // ClassCastException. Corners, not width and height, are written: a box at x 0, y -200
        // that is 1000 wide and 1100 high gives [0 -200 1000 900].
        Rectangle2D box = (Rectangle2D) value;
        writeName(name, entry, writer);
        writeObject(new double[] { box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY() }, entry, writer, null);
        return true;
    }
}
