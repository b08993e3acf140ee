package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * One entry of the table directory: the tag of a table and where it lies in the font file.
 */
public class TableDirectory {
    public byte[] tag = new byte[4];
    public String tagString;
    public int checkSum;
    public int offset;
    public int length;

    public boolean isNameEntry() {
        return "name".equals(tagString);
    }

    /**
     * Reads 16 bytes: the 4 tag bytes, then three 32-bit fields. ISO-8859-1 maps each byte to one
     * char, so the tag string is always four characters long.
     */
    public static TableDirectory fromStream(final ImageInputStream stream) throws IOException {
        final TableDirectory directory = new TableDirectory();
        if (!StreamFieldReader.readType(stream, directory, "tag", "checkSum", "offset", "length")) return null;
        directory.tagString = new String(directory.tag, StandardCharsets.ISO_8859_1);
        return directory;
    }
}
