package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The PostScript table (post): its version and the italic angle (16.16 fixed point).
 */
public class PostTable {
    public int version;
    public int italicAngle;

    public static PostTable fromStream(final ImageInputStream stream) throws IOException {
        final PostTable table = new PostTable();
        return StreamFieldReader.readType(stream, table, "version", "italicAngle") ? table : null;
    }

    /** The italic angle in degrees. */
    public double toDoubleItalicAngle() {
        // Divides by 2^16 to turn 16.16 fixed point into degrees. For example, the bits 0xFFF48000
        // give -11.5.
        return italicAngle / 65536.0;
    }
}
