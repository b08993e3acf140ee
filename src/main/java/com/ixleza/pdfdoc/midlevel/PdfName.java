/*
 * Wraps a name read from a file and compares names by their text, so two names read separately
 * match as the same dictionary key.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed name object, without its leading slash.
 */
@AtalaInternal
public class PdfName extends PdfObject {
    private final String value;

    public PdfName(String value) {
        this.value = value;
    }

    public static PdfName fromString(String value) {
        return new PdfName(value);
    }

    public final String getValue() {
        return value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NAME;
    }

    /**
     * Hash and equality both use only the text, which keeps the two consistent for hash maps.
     */
    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PdfName && ((PdfName) obj).value.equals(value);
    }
}
