/*
 * Binds a target object to one of its public methods once, then calls that method reflectively as
 * often as needed. The method is looked up on the target's runtime class, so inherited public
 * methods qualify, and a missing method makes construction fail with a PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public method of an object, chosen by name and parameter types.
 */
@AtalaInternal
public class MethodInvoker {
    private final Object target;
    private final Method method;

    public MethodInvoker(Object target, String methodName, Class<?>... parameterTypes) {
        this.target = target;
        try {
            // getMethod needs parameterTypes to match the declared types exactly, with no widening
            // or boxing.
            this.method = target.getClass().getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new PdfException(e.getMessage());
        }
    }

    public Object invoke(Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unchecked exceptions from the method pass through unchanged, while checked ones
            // become a PdfException that carries the cause's text.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new PdfException(String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
