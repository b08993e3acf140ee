package com.ixleza.imaging.codec;

/** An image could not be read.
 *
 */
public class ImageReadException extends CodecException {
    private static final long serialVersionUID = 1L;

    public ImageReadException() {
        // Carries no message, so getMessage returns null.
        super(null);
    }
}
