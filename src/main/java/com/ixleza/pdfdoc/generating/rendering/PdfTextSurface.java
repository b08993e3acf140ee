package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Writes text on a page: text is written between begin and end, which may nest.
 */
public abstract class PdfTextSurface {
    /**
     * Calls may nest; each begin needs a matching end.
     */
    public abstract void begin();

    public abstract void end();

    /**
     * Percent, so 100 leaves glyph widths unchanged and 50 halves them.
     */
    public abstract void setHorizontalScale(double percent);

    public abstract void setWordSpace(double space);

    public abstract void setTextRenderMode(PdfTextRenderMode mode);

    /** Selects a font of the global resources at a size in points. */
    public abstract void setFont(String globalFontName, double size, boolean unicode);

    /** Whether the text holds characters a single byte encoding cannot give. */
    public abstract boolean textIsUnicode(String text);

    /** Where the next text starts, in the current user space. */
    public abstract void setTextPoint(PdfPoint point);

    /**
     * Uses the font of the last setFont call, so a font must be set before writing.
     */
    public abstract void writeText(String text);
}
