/*
 * Fills the two description strings from a 'desc' or 'mluc' tag, reading through BinaryReader from
 * the stream the caller has positioned at the tag. The first two ints read are the type signature
 * and a reserved field; the rest depends on the type, and any other type yields false. Text is cut
 * at its first NUL.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/** The profile description tag: an ICC v2 'desc' (textDescriptionType) or
 * v4 'mluc' (multiLocalizedUnicodeType) record.
 * 
 */
public class DescriptionTag implements TagStreamPopulatable {
    /** The Unicode description, or null if the tag has none. */
    public String preferredText;
    /** The ASCII description, or null if the tag has none. */
    public String fallbackText;

    /**
     * TagTable.get builds tags through this public no-argument constructor.
     */
    public DescriptionTag() { }

    public boolean populate(ImageInputStream stream, ICCTagTableEntry entry) throws IOException {

        int r[] = new int[1];

        if (BinaryReader.read(stream, r) == false)
            return false;
        String type = IccProfile.stringFromTag(r[0]);
        if (BinaryReader.read(stream, r) == false)
            return false;

        if (type.equals("desc")) {
            if (BinaryReader.read(stream, r) == false)
                return false;
            byte[] ascii = new byte[r[0]];
            stream.readFully(ascii);
            fallbackText = trimNul(new String(ascii, StandardCharsets.US_ASCII));

            // The first read skips the Unicode language code and the second gets the character
            // count, each UTF-16 unit taking two bytes; failing here still returns true with the
            // ASCII text kept.
            if (BinaryReader.read(stream, r) == false || BinaryReader.read(stream, r) == false)
                return true;
            if (r[0] > 0) {
                byte[] unicode = new byte[r[0] * 2];
                stream.readFully(unicode);
                preferredText = trimNul(new String(unicode, StandardCharsets.UTF_16BE));
            }
            return true;
        }

        if (type.equals("mluc")) {
            if (BinaryReader.read(stream, r) == false)
                return false;
            int count = r[0];
            // The next read skips the record size field; zero records means no text, so the tag
            // fails.
            if (count < 1 || BinaryReader.read(stream, r) == false)
                return false;
            // first record: language and country (4 bytes), length, offset from the tag start
            if (BinaryReader.read(stream, r) == false || BinaryReader.read(stream, r) == false)
                return false;
            int length = r[0];
            if (BinaryReader.read(stream, r) == false)
                return false;
            byte[] unicode = new byte[length];
            // The record offset counts from the tag's start and is masked to an unsigned value, so
            // a stored 0x80000000 still seeks forward.
            stream.seek(entry.offset + (r[0] & 0xffff_ffffL));
            stream.readFully(unicode);
            preferredText = trimNul(new String(unicode, StandardCharsets.UTF_16BE));
            return true;
        }

        return false;
    }

    private static String trimNul(String text) {
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }
}
