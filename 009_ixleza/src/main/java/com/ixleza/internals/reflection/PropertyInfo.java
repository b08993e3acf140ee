package com.ixleza.internals.reflection;

import java.lang.reflect.Method;

/**
 * A bean property of a class, read through its {@code get}/{@code is} method and
 * written through its {@code set} method.
 */
public class PropertyInfo {

    private final Method getter;
    private final Method setter;

    private PropertyInfo(Method getter, Method setter) {
        this.getter = getter;
        this.setter = setter;
    }

    /**
     * Finds the property of the given name, or returns {@code null} if the class has no getter for it.
     */
    public static PropertyInfo fromName(Class<?> type, String name) {
        Method getter = findMethod(type, "get" + name);
        if (getter == null) {
            getter = findMethod(type, "is" + name);
        }
        if (getter == null) {
            return null;
        }
        return new PropertyInfo(getter, findMethod(type, "set" + name, getter.getReturnType()));
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public Object getValue(Object target) {
        return invoke(getter, target);
    }

    public void setValue(Object target, Object value) {
        invoke(setter, target, value);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
