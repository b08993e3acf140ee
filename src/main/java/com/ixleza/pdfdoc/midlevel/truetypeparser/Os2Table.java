package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The OS/2 table: the first and last character code the font maps, and the gap between lines.
 */
public class Os2Table {
    public char usFirstCharIndex;
    public char usLastCharIndex;
    public short sTypoLineGap;

    public static Os2Table fromStream(final ImageInputStream stream) throws IOException {
        final Os2Table table = new Os2Table();
        // The reads land at bytes 64 and 72 of the table. The 4 bytes between the character
        // indexes and the line gap are skipped.
        stream.skipBytes(64);
        if (!StreamFieldReader.readType(stream, table, "usFirstCharIndex", "usLastCharIndex")) return null;
        stream.skipBytes(4);
        return StreamFieldReader.readType(stream, table, "sTypoLineGap") ? table : null;
    }
}
