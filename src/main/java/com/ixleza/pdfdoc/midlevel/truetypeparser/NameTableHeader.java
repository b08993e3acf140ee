package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of the name table: the number of name records and where their strings are stored.
 */
public class NameTableHeader {
    public char format;
    public char nrCount;
    public char storageOffset;

    /**
     * Reads three 16-bit fields, 6 bytes, which leaves the stream at the first name record.
     */
    public static NameTableHeader fromStream(final ImageInputStream stream) throws IOException {
        final NameTableHeader header = new NameTableHeader();
        return StreamFieldReader.readType(stream, header, "format", "nrCount", "storageOffset") ? header : null;
    }
}
