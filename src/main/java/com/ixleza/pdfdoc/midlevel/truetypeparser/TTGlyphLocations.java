package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The glyph location table (loca): the offset of each glyph in the glyf table, plus the end of the last one.
 */
public class TTGlyphLocations {
    private final int[] offsets;

    private TTGlyphLocations(final int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Reads numGlyphs + 1 entries so that each glyph ends where the next entry starts. Short
     * offsets are stored halved, so 0x0050 gives 160.
     */
    public static TTGlyphLocations fromStream(final ImageInputStream stream, final TableDirectory directory,
                                              final int numGlyphs, final boolean shortOffsets) throws IOException {
        // The mask reads the offset as unsigned 32 bits.
        stream.seek(directory.offset & 0xFFFFFFFFL);
        final int[] offsets = new int[numGlyphs + 1];
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = shortOffsets ? stream.readUnsignedShort() * 2 : stream.readInt();
        return new TTGlyphLocations(offsets);
    }

    public int size() {
        return offsets.length;
    }

    public int get(final int index) {
        return offsets[index];
    }
}
