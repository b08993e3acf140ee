package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite font: its codes, read through the Encoding CMap, select glyphs of its one descendant CIDFont;
 * the ToUnicode CMap gives the text of the codes.
 */
@AtalaInternal
public class Type0Font extends FontEntry {
    private String encoding;
    /**
     * The list is final and never null. The getter returns this live list, so descendants are
     * added to it directly.
     */
    private final ArrayList<FontEntry> descendantFonts = new ArrayList<FontEntry>();
    private PdfStream toUnicode;

    /**
     * The subtype is fixed, with no setter.
     */
    @PdfProperty(flags = 8)
    public String getSubtype() {
        return "Type0";
    }

    @PdfProperty(flags = 8)
    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String value) {
        encoding = value;
    }

    @PdfProperty(flags = 256)
    public final List<FontEntry> getDescendantFonts() {
        return descendantFonts;
    }

    @PdfProperty(flags = 5)
    public final PdfStream getToUnicode() {
        return toUnicode;
    }

    public final void setToUnicode(PdfStream value) {
        toUnicode = value;
    }
}
