package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.MLSimpleFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;

/**
 * Holds the font dictionary that a font's metrics were read from or are written as.
 */
public class FontHolder {
    private MLSimpleFont ttFont;
    private Type0Font type0Font;

    /**
     * The two fonts are set separately; setting one leaves the other unchanged.
     */
    public final void setTTFont(MLSimpleFont value) {
        ttFont = value;
    }

    public final void setType0Font(Type0Font value) {
        type0Font = value;
    }
}
