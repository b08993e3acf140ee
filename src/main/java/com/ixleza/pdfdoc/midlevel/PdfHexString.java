package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed literal string, (text), with its escapes already resolved.
 */
@AtalaInternal
public class PdfHexString extends PdfObject {
    private final String value;

    /**
     * The value is stored exactly as passed; this class does no escape processing.
     */
    public PdfHexString(String value) {
        this.value = value;
    }

    /** The characters of the string, one per byte. */
    public final String getValue() {
        return value;
    }

    @Override
    public PdfObjectType getType() {
        // This is always reported as a STRING object.
        return PdfObjectType.STRING;
    }
}
