package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A property of a class: its public getter "getName" and, if there is one, its setter "setName".
 */
@AtalaInternal
public class PropertyInfo {
    private final String name;
    private final Method getter;

    private PropertyInfo(String name, Method getter) {
        this.name = name;
        this.getter = getter;
    }

    /**
     * The property of the given name, or null if the class has no public getter for it.
     */
    public static PropertyInfo fromName(Class<?> type, String name) {
        try {
            return new PropertyInfo(name, type.getMethod("get" + name));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public final String getName() {
        return name;
    }

    public final Method getGetter() {
        return getter;
    }

    /**
     * A reflective access failure becomes IllegalStateException; an exception from the getter
     * itself is rethrown through rethrow.
     */
    public Object getValue(Object target) {
        try {
            return getter.invoke(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    /**
     * Sets the value through the setter that takes the getter's type.
     *
     * @return false if the property has no such setter.
     */
    public boolean setValue(Object target, Object value) {
        Method setter;
        try {
            // The setter is looked up on the target's runtime class and must take exactly the
            // getter's return type. For a getter returning double, invoke unboxes a Double value.
            setter = target.getClass().getMethod("set" + name, getter.getReturnType());
        } catch (NoSuchMethodException e) {
            return false;
        }
        try {
            setter.invoke(target, value);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    /**
     * Unchecked causes are rethrown as they are and checked ones wrapped in IllegalStateException,
     * so callers never see InvocationTargetException.
     */
    private static RuntimeException rethrow(InvocationTargetException e) {
        return e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                : new IllegalStateException(e.getCause());
    }
}
