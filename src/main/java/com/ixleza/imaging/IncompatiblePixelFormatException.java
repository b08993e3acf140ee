/*
 * An unchecked exception for an unacceptable pixel format; it is caught as
 * IllegalArgumentException too.
 */
package com.ixleza.imaging;

public class IncompatiblePixelFormatException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;

    public IncompatiblePixelFormatException(String message) {
        super(message);
    }
}
