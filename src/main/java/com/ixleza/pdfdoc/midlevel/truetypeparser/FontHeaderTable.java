package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The font header table (head): units per em, the bounding box of all glyphs and the glyph location format.
 */
public class FontHeaderTable {
    public char unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short indexToLocFormat;

    /**
     * The stream must start at the table: the skips put the reads at bytes 18, 36 and 50. For
     * example, 18 + 2 + 16 = 36, then 36 + 8 + 6 = 50.
     */
    public static FontHeaderTable fromStream(final ImageInputStream stream) throws IOException {
        final FontHeaderTable table = new FontHeaderTable();
        stream.skipBytes(18);
        if (!StreamFieldReader.readType(stream, table, "unitsPerEm")) return null;
        stream.skipBytes(16);
        if (!StreamFieldReader.readType(stream, table, "xMin", "yMin", "xMax", "yMax")) return null;
        stream.skipBytes(6);
        return StreamFieldReader.readType(stream, table, "indexToLocFormat") ? table : null;
    }
}
