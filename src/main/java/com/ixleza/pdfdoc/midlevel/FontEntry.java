package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A font dictionary; each kind of font gives its /Subtype.
 */
@AtalaInternal
public abstract class FontEntry extends DelayableObject {
    private String baseFont;

    /**
     * Always "Font" here, but not final, so a subclass can override it.
     */
    @PdfProperty(flags = 8)
    public String getType() {
        return "Font";
    }

    @PdfProperty(flags = 8)
    public final String getBaseFont() {
        return baseFont;
    }

    public final void setBaseFont(String value) {
        baseFont = value;
    }
}
