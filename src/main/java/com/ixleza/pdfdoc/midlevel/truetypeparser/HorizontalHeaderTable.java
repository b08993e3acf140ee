package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal header table (hhea): the number of entries of the horizontal metrics table.
 */
public class HorizontalHeaderTable {
    public char numberOfHMetrics;

    public static HorizontalHeaderTable fromStream(final ImageInputStream stream) throws IOException {
        final HorizontalHeaderTable table = new HorizontalHeaderTable();
        // numberOfHMetrics sits at byte 34, so the stream must be positioned at the table start.
        stream.skipBytes(34);
        return StreamFieldReader.readType(stream, table, "numberOfHMetrics") ? table : null;
    }
}
