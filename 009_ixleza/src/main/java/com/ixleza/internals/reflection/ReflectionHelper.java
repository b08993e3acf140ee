package com.ixleza.internals.reflection;

/**
 * Type tests in the manner of C#'s {@code as} operator.
 */
public class ReflectionHelper {

    /**
     * Returns the object cast to the type, or {@code null} if it is not an instance of it.
     */
    public static <T> T as(Object obj, Class<T> type) {
        return type.isInstance(obj) ? type.cast(obj) : null;
    }
}
