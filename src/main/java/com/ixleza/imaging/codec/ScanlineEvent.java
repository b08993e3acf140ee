package com.ixleza.imaging.codec;

import java.util.EventObject;

/** Hands one row of pixel data between a codec and an image.
 *
 */
public class ScanlineEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final int y;
    private final byte[] data;

    /**
     * The array is held as given, not copied, so a codec can reuse one buffer for every row.
     */
    public ScanlineEvent(Object source, int y, byte[] data) {
        super(source);
        this.y = y;
        this.data = data;
    }

    /** Gets the row number, counted from the top. */
    public final int getY() {
        return y;
    }

    /** Gets the row data. */
    public final byte[] getData() {
        return data;
    }
}
