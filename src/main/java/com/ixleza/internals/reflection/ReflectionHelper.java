package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * Small helpers over Java reflection.
 */
@AtalaInternal
public class ReflectionHelper {
    /**
     * Only static helpers; no instances.
     */
    private ReflectionHelper() {
    }

    /**
     * The object as the given type, or null if it is not of that type.
     */
    public static <T> T as(Object o, Class<T> type) {
        // Null input gives null, because isInstance(null) is false; a wrong type also gives null,
        // never an exception.
        return type.isInstance(o) ? type.cast(o) : null;
    }
}
