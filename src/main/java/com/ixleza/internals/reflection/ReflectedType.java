package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * A class whose properties are read and written through reflection.
 */
@AtalaInternal
public class ReflectedType {
    private final Class<?> type;

    /**
     * Keeps the given class as it is; null is not rejected.
     */
    public ReflectedType(Class<?> type) {
        this.type = type;
    }
}
