/*
 * Marks a simple font as TrueType through its fixed /Subtype, and takes everything else from
 * MLSimpleFont.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A simple TrueType font.
 */
@AtalaInternal
public class TrueTypeFile extends MLSimpleFont {
    @PdfProperty(flags = 8)
    public String getSubtype() {
        return "TrueType";
    }
}
