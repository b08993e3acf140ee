package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross reference stream (PDF 1.5): the section's entries as binary rows of the widths /W names, for the
 * object ranges of /Index, and the trailer entries in the same dictionary.
 */
@AtalaInternal
public class PdfXrefAndTrailer {
    private PdfXrefTable table;
    private PdfTrailer trailer;

    public final PdfXrefTable getMLPdfXrefTable() {
        return table;
    }

    public final PdfTrailer getMLPdfTrailer() {
        return trailer;
    }

    public static PdfXrefAndTrailer createFrom(PdfDictionary dict, ImageInputStream stream, boolean first)
            throws IOException {
        PdfStream data = new PdfStream(stream);
        data.initializeFromFilePdfDict(null, dict, false, null);
        ImageInputStream rows = data.buildDecodableStream().toImageInputStream();
        PdfArray w = (PdfArray) dict.get("W");
        PdfObject index = dict.get("Index");
        PdfArray sections = index instanceof PdfArray ? (PdfArray) index
                : new PdfArray(new PdfObject[] {new IntResource(0), dict.get("Size")});
        PdfXrefTable table = new PdfXrefTable();
        for (int s = 0; s + 1 < sections.length(); s += 2) {
            int id = intAt(sections, s);
            for (int i = intAt(sections, s + 1); i > 0; i--, id++) {
                // type 0: free, 1: at an offset, 2: in an object stream; without a type field, 1
                long type = intAt(w, 0) == 0 ? 1 : readField(rows, intAt(w, 0));
                long field2 = readField(rows, intAt(w, 1));
                long field3 = readField(rows, intAt(w, 2));
                XrefEntry entry;
                if (type == 2) {
                    entry = new XrefEntry(id, field3, 0);
                    entry.setStreamID((int) field2);
                } else {
                    entry = new XrefEntry(id, field2, (int) field3);
                    entry.setIsFree(type != 1);
                }
                table.add(entry);
            }
        }
        PdfXrefAndTrailer result = new PdfXrefAndTrailer();
        result.table = table;
        result.trailer = PdfTrailer.createFrom(dict, first);
        return result;
    }

    private static int intAt(PdfArray array, int i) {
        return ((IntResource) array.get(i)).getIValue();
    }

    // reads a big-endian number of width bytes
    private static long readField(ImageInputStream rows, int width) throws IOException {
        long value = 0;
        for (int i = 0; i < width; i++) {
            int b = rows.read();
            if (b < 0) {
                throw new EOFException();
            }
            value = value << 8 | b;
        }
        return value;
    }
}
