package com.ixleza.imaging.codec;

import java.io.IOException;

/** An image stream could not be decoded or encoded.
 *
 */
public class CodecException extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * Being an IOException, it passes through every codec method declaring IOException.
     */
    public CodecException(String message) {
        super(message);
    }
}
