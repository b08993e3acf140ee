/*
 * An unchecked exception for an operation called in the wrong state; it extends
 * IllegalStateException.
 */
package com.ixleza.imaging;

public class InvalidOperationException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public InvalidOperationException(String message) {
        super(message);
    }
}
