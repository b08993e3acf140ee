package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * A simple font: one byte a character, with the widths of the codes FirstChar to LastChar.
 */
@AtalaInternal
public abstract class MLSimpleFont extends FontEntry {
    private int firstChar;
    private int lastChar;
    private List<Object> widths;
    private MLFontDescriptor fontDescriptor;

    /**
     * Widths holds LastChar - FirstChar + 1 entries: codes 32 to 126 need 95 widths.
     */
    @PdfProperty
    public final int getFirstChar() {
        return firstChar;
    }

    @PdfProperty
    public final int getLastChar() {
        return lastChar;
    }

    @PdfProperty
    public final List<Object> getWidths() {
        return widths;
    }

    @PdfProperty(flags = 1)
    public final MLFontDescriptor getFontDescriptor() {
        return fontDescriptor;
    }
}
