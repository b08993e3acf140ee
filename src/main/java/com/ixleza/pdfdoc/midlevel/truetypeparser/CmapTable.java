/*
 * Parses a cmap table at the stream's current position, keeping the first Unicode encoding
 * (platform 0, or platform 3 encoding 1) whose subtable is format 4, or returning null when none
 * is. readSegments fills the parallel segment arrays from that subtable, and mapToGlyphID searches
 * them for each character.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The character to glyph mapping table (cmap), read from its first Unicode subtable of format 4
 * (segment mapping to delta values).
 */
public class CmapTable {
    private char[] endCodes;
    private char[] startCodes;
    private char[] idDeltas;
    private char[] idRangeOffsets;
    private char[] glyphIds;

    public static CmapTable fromStream(final ImageInputStream stream) throws IOException {
        // Subtable offsets in the encoding records count from the table start.
        final long start = stream.getStreamPosition();
        stream.skipBytes(2);
        final int count = stream.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            final int platformID = stream.readUnsignedShort();
            final int encodingID = stream.readUnsignedShort();
            final long offset = stream.readUnsignedInt();
            if (platformID != 0 && (platformID != 3 || encodingID != 1)) continue;
            // Saved so that a subtable of another format lets the loop go on with the next record.
            final long next = stream.getStreamPosition();
            stream.seek(start + offset);
            if (stream.readUnsignedShort() == 4) return readSegments(stream);
            stream.seek(next);
        }
        return null;
    }

    private static CmapTable readSegments(final ImageInputStream stream) throws IOException {
        final CmapTable table = new CmapTable();
        final int length = stream.readUnsignedShort();
        stream.skipBytes(2);
        final int segCount = stream.readUnsignedShort() / 2;
        stream.skipBytes(6);
        table.endCodes = readChars(stream, segCount);
        stream.skipBytes(2);
        table.startCodes = readChars(stream, segCount);
        table.idDeltas = readChars(stream, segCount);
        table.idRangeOffsets = readChars(stream, segCount);
        // The header (14 bytes), the padding (2) and the four segment arrays (8 per segment) come
        // before the glyph ids, so a length of 48 with 2 segments leaves (48 - 16 - 16) / 2 = 8
        // ids.
        table.glyphIds = readChars(stream, Math.max(0, (length - 16 - 8 * segCount) / 2));
        return table;
    }

    private static char[] readChars(final ImageInputStream stream, final int count) throws IOException {
        final char[] values = new char[count];
        stream.readFully(values, 0, count);
        return values;
    }

    public int mapToGlyphID(final char ch) {
        for (int i = 0; i < endCodes.length; i++) {
            if (ch > endCodes[i]) continue;
            if (ch < startCodes[i]) return 0;
            // The sum wraps modulo 65536: 0x41 plus delta 0xFFE3 is 65572, masked to 36.
            if (idRangeOffsets[i] == 0) return (ch + idDeltas[i]) & 0xFFFF;
            // idRangeOffset counts bytes from its own entry to the glyph id; the glyph ids follow the last entry
            final int index = idRangeOffsets[i] / 2 + (ch - startCodes[i]) - (endCodes.length - i);
            // With 3 segments, segment 1, idRangeOffset 6 and ch 2 past its start code, the index
            // is 3 + 2 - 2 = 3.
            if (index >= glyphIds.length || glyphIds[index] == 0) return 0;
            return (glyphIds[index] + idDeltas[i]) & 0xFFFF;
        }
        return 0;
    }
}
