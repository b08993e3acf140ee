package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An integer value of a dictionary entry.
 */
@AtalaInternal
public class IntegerObject {
    private int value;

    public IntegerObject(int value) {
        this.value = value;
    }

    public final int getIValue() {
        return value;
    }
}
