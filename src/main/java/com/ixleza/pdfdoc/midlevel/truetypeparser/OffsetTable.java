package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The offset table at the start of a TrueType font: the sfnt version and the number of tables.
 */
public class OffsetTable {
    public char majorVersion;
    public char minorVersion;
    public char tableCount;

    /**
     * The two version halves form the 4-byte sfnt version; tableCount follows, so the stream ends
     * at byte 6.
     */
    public static OffsetTable fromStream(final ImageInputStream stream) throws IOException {
        final OffsetTable table = new OffsetTable();
        return StreamFieldReader.readType(stream, table, "majorVersion", "minorVersion", "tableCount") ? table : null;
    }
}
