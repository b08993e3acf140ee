/*
 * Wraps one parsed PDF boolean, fixed at construction; getType reports BOOLEAN so callers can test
 * the kind before casting.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed boolean, true or false.
 */
@AtalaInternal
public class PdfBoolean extends PdfObject {
    private final boolean value;

    public PdfBoolean(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.BOOLEAN;
    }
}
