package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds a public method by a name given in any case.
 */
@AtalaInternal
public class MethodNameResolver {
    /**
     * The class holds only static methods and is never instantiated.
     */
    private MethodNameResolver() {
    }

    /**
     * The name of the public method of the type whose name equals the given one but for case and which takes
     * the given parameters; the given name if there is none.
     */
    public static String resolveMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
        // getMethods() also returns inherited public methods. If several differ only in case, the
        // one returned depends on the order of that array, which is not specified.
        for (Method method : type.getMethods()) {
            if (method.getName().equalsIgnoreCase(name)
                    && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                return method.getName();
            }
        }
        // A null name matches nothing and comes back as null.
        return name;
    }
}
