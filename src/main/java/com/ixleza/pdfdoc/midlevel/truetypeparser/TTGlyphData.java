/*
 * Reads the header of one glyph from a TrueType glyph table and builds a simple or composite glyph
 * object from it. getGlyphDataStream uses the glyph location list to cut the glyph's byte range
 * out of the parent stream. fromStream then reads the contour count, chooses the subclass from its
 * sign, fills the shared bounding-box header fields, and calls the subclass's finish to read the
 * rest.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.OffsetImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public abstract class TTGlyphData {
    /**
     * Its sign chooses the subclass in fromStream: zero or more gives a simple glyph, negative
     * gives a composite.
     */
    public short numberOfContours;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int glyphId;
    private static final String[] STRINGS;

    public static ImageInputStream getGlyphDataStream(ImageInputStream parentstream,
                                                      TableDirectory tableDirectory,
                                                      TTGlyphLocations glyphLocations,
                                                      int glyphId) {

        // Each glyph ends where the next location begins, so the last entry only marks an end, and
        // valid ids run from 0 to size - 2.
        if (glyphId < 0 || glyphId >= glyphLocations.size()-1) return null;
        int offset = glyphLocations.get(glyphId);
        int nextOffset = glyphLocations.get(glyphId + 1);
        // Equal offsets mean the glyph has no data. For example, with locations [0, 40, 40, 100],
        // glyph 1 gets null, while glyph 2 gets 60 bytes starting at table offset + 40.
        if (offset >= nextOffset) return null;
        // Locations are relative to the table's start, so the table's own offset is added to reach
        // the position in the parent stream.
        return new OffsetImageInputStream(parentstream, tableDirectory.offset + offset, nextOffset - offset);
    }

    protected abstract boolean finish(ImageInputStream istream) throws IOException;

    public static TTGlyphData fromStream(int glyphId, ImageInputStream istream) throws IOException {
        // A one-element array lets the reader return the value while its boolean result reports
        // success.
        short[] numContours = new short[1];
        if (StreamFieldReader.read(istream, numContours)) {
            TTGlyphData td;
            if (numContours[0] >= 0) {
                td = new TTGlyphDataSimple();
            } else {
                td = new CompositeGlyphData();
            }

            td.numberOfContours = numContours[0];
            td.glyphId = glyphId;
            // Fills the four header fields named by these STRINGS entries, in the order listed.
            StreamFieldReader.readType(istream, td,
                                       STRINGS[3],
                                       STRINGS[1],
                                       STRINGS[0],
                                       STRINGS[2]);
            // The subclass reads its own remaining data; if that fails, the half-built glyph is
            // dropped and null is returned.
            if (td.finish(istream)) return td;
            return null;
        }
        return null;
    }

    static {
        // Decoded once at class load, with a key that rotates over five values as in the other
        // decode helper.
        String[] encoded = { "g\011\034G", "f\011\024Q", "f\011\034G", "g\011\024Q" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;
    }

    // Decodes an obfuscated string literal with a rotating five-value XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
