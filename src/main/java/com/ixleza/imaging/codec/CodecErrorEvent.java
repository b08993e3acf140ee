/*
 * An event that carries a codec's message and severity along with the source object that raised
 * it. Both values are fixed at construction.
 */
package com.ixleza.imaging.codec;

import java.util.EventObject;

/** Reports a problem a codec met in a stream.
 *
 */
public class CodecErrorEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * This holds its own text rather than relying on a superclass message, because EventObject
     * keeps none.
     */
    private final String message;
    private final ErrorLevel errorLevel;

    public CodecErrorEvent(Object source, String message, ErrorLevel errorLevel) {
        super(source);
        this.message = message;
        this.errorLevel = errorLevel;
    }

    public final String getMessage() {
        return message;
    }

    public final ErrorLevel getErrorLevel() {
        return errorLevel;
    }
}
