/*
 * Tests build a file by chaining text, obj and stream calls, then call xref to add a cross
 * reference section and trailer. The offsets map is filled by obj, stream and free, and cleared by
 * xref, so a second xref after more objects describes only the update and can point back with
 * /Prev to the offset the first one returned.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

/** Writes small PDF files for the tests, keeping the offsets of the objects. */
final class PdfBytes {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The map is sorted by object id so xref lists entries in ascending order. An offset of -1
     * marks a freed object.
     */
    private final TreeMap<Integer, Integer> offsets = new TreeMap<>();

    PdfBytes(String header) {
        text(header + "\n");
    }

    PdfBytes text(String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
        return this;
    }

    int size() {
        return out.size();
    }

    PdfBytes obj(int id, String body) {
        offsets.put(id, size());
        return text(id + " 0 obj\n" + body + "\nendobj\n");
    }

    PdfBytes stream(int id, String dict, byte[] data) {
        offsets.put(id, size());
        // /Length is added only when the caller did not supply one, for example an indirect
        // "/Length 4 0 R".
        String length = dict.contains("/Length") ? "" : " /Length " + data.length;
        // The stream keyword is followed by CRLF. The newline before endstream is not counted in
        // /Length.
        text(id + " 0 obj\n<< " + dict + length + " >>\nstream\r\n");
        out.writeBytes(data);
        return text("\nendstream\nendobj\n");
    }

    /** Marks an object deleted in the next cross reference section. */
    PdfBytes free(int id) {
        offsets.put(id, -1);
        return this;
    }

    /** A classic cross reference section of the objects written since the last one, and its trailer. */
    int xref(String trailer) {
        int at = size();
        text("xref\n0 1\n0000000000 65535 f \n");
        for (Map.Entry<Integer, Integer> e : offsets.entrySet()) {
            // Each object gets its own one-entry subsection. An object at byte 9 gives "9 1" and
            // then "0000000009 00000 n \n". Freed objects get generation 1.
            text(e.getKey() + " 1\n" + (e.getValue() < 0 ? "0000000000 00001 f \n"
                    : String.format("%010d 00000 n \n", e.getValue())));
        }
        offsets.clear();
        // startxref points at the "xref" keyword just written. The same offset is returned for use
        // as /Prev.
        text("trailer\n" + trailer + "\nstartxref\n" + at + "\n%%EOF\n");
        return at;
    }

    byte[] toBytes() {
        return out.toByteArray();
    }

    /**
     * DeflaterOutputStream writes the zlib format that /FlateDecode expects. Writing to a byte
     * array does not throw, so the checked exception is only rewrapped.
     */
    static byte[] deflate(byte[] data) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(buffer)) {
            d.write(data);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return buffer.toByteArray();
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
