/*
 * Unchecked exception for an argument outside its allowed range, carrying only a message.
 */
package com.ixleza.imaging;

public class ArgumentOutOfRangeException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;

    public ArgumentOutOfRangeException(String message) {
        super(message);
    }
}
