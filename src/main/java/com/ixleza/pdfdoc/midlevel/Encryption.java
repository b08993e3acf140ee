package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An encryption dictionary (the trailer's /Encrypt): the security handler and its algorithm.
 */
@AtalaInternal
public class Encryption extends DelayableObject {
    private String filter;
    private int v;
    /**
     * /Length is 40 bits when the dictionary gives none. defaultLength must return the same value.
     */
    private int length = 40;

    /** The security handler. */
    @PdfProperty(flags = 8)
    public final String getFilter() {
        return filter;
    }

    public final void setFilter(String value) {
        filter = value;
    }

    /** The algorithm. */
    @PdfProperty(flags = 4)
    public final int getV() {
        return v;
    }

    public final void setV(int value) {
        v = value;
    }

    /** The key length in bits. */
    @PdfProperty(flags = 4, version = 1.4)
    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     * Must match the initial value of length.
     */
    public static int defaultLength() {
        return 40;
    }
}
