package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The maximum profile table (maxp): the number of glyphs in the font.
 */
public class MaximumProfile {
    public char numGlyphs;

    public static MaximumProfile fromStream(final ImageInputStream stream) throws IOException {
        final MaximumProfile table = new MaximumProfile();
        // Skips the 4-byte version so numGlyphs is read from byte 4 of the table.
        stream.skipBytes(4);
        return StreamFieldReader.readType(stream, table, "numGlyphs") ? table : null;
    }
}
