package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * A CIDFont with TrueType glyphs (CIDFontType2), its CIDs the glyph ids: the default width DW, and in W the
 * widths that differ from it, as "first [w1 w2 ...]" or "first last w".
 */
@AtalaInternal
public class CidFont extends FontEntry {
    private DelayableObject cidSystemInfo;
    private MLFontDescriptor fontDescriptor;
    /**
     * Width used for every CID not listed in W. For example, W [3 [500 600]] gives CIDs 3 and 4
     * widths 500 and 600, and W [10 20 250] gives CIDs 10 to 20 width 250.
     */
    private double dw = 1000;
    /**
     * Final, with no setter; W is changed only through the list returned by getW.
     */
    private final ArrayList<Object> w = new ArrayList<Object>();

    @PdfProperty(flags = 8)
    public String getSubtype() {
        return "CIDFontType2";
    }

    @PdfProperty
    public final DelayableObject getCIDSystemInfo() {
        return cidSystemInfo;
    }

    public final void setCIDSystemInfo(DelayableObject value) {
        cidSystemInfo = value;
    }

    @PdfProperty(flags = 1)
    public final MLFontDescriptor getFontDescriptor() {
        return fontDescriptor;
    }

    public final void setFontDescriptor(MLFontDescriptor value) {
        fontDescriptor = value;
    }

    @PdfProperty
    public final double getDW() {
        return dw;
    }

    @PdfProperty
    public final List<Object> getW() {
        return w;
    }
}
