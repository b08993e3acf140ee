package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

/**
 * A value that may be absent (null).
 */
@AtalaInternal
public class DoubleHolder<T> {
    private final T value;

    public DoubleHolder(T value) {
        this.value = value;
    }

    /**
     * Returns null when built with null.
     */
    public final T get() {
        return value;
    }
}
