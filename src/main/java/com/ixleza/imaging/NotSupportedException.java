/*
 * An unchecked exception for an unsupported operation; it is caught as
 * UnsupportedOperationException too.
 */
package com.ixleza.imaging;

public class NotSupportedException extends UnsupportedOperationException {
    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message) {
        super(message);
    }
}
