package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The OS/2 table: the first and last character code the font maps.
 */
public class Os2Table {
    public char usFirstCharIndex;
    public char usLastCharIndex;

    public static Os2Table fromStream(final ImageInputStream stream) throws IOException {
        final Os2Table table = new Os2Table();
        stream.skipBytes(64);
        return StreamFieldReader.readType(stream, table, "usFirstCharIndex", "usLastCharIndex") ? table : null;
    }
}
