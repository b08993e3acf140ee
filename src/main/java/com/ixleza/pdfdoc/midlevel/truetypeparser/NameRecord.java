/*
 * Reads the six 16-bit fields of one name record through StreamFieldReader, returning null if that
 * read fails.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A record of the name table; {@code value} holds its decoded string.
 */
public class NameRecord {
    public char platformID;
    public char encodingID;
    public char languageID;
    public char nameID;
    public char stringLength;
    public char stringOffset;
    /**
     * fromStream leaves this null; only the six fields before it are read.
     */
    public String value;

    public static NameRecord fromStream(final ImageInputStream stream) throws IOException {
        final NameRecord record = new NameRecord();
        return StreamFieldReader.readType(stream, record, "platformID", "encodingID", "languageID", "nameID",
                                          "stringLength", "stringOffset") ? record : null;
    }
}
