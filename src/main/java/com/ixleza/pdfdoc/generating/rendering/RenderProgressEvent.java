package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

/**
 * Tells how far the rendering of a document has come.
 */
public class RenderProgressEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final int index;
    private final int count;
    private final String message;

    /**
     * When the document is done, index equals count.
     */
    public RenderProgressEvent(Object source, int index, int count, String message) {
        super(source);
        this.index = index;
        this.count = count;
        this.message = message;
    }

    /** The page being rendered, or the count of pages when the document is done. */
    public final int getIndex() {
        // Equal to getCount once the whole document is done.
        return index;
    }

    public final int getCount() {
        return count;
    }

    public final String getMessage() {
        return message;
    }
}
