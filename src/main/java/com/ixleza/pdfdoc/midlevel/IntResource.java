/*
 * A number token stored as a double, with a flag recording whether the int constructor made it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed number, integer or real.
 */
@AtalaInternal
public class IntResource extends PdfObject {
    private final double value;
    private final boolean isInt;

    public IntResource(int value) {
        this.value = value;
        this.isInt = true;
    }

    public IntResource(double value) {
        this.value = value;
        this.isInt = false;
    }

    public final boolean isInt() {
        return isInt;
    }

    public final int getIValue() {
        // Truncates toward zero: 2.9 gives 2, and -2.9 gives -2.
        return (int) value;
    }

    public final Double getValue() {
        return value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NUMBER;
    }
}
