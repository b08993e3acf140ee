/*
 * Reads and writes a PDF 1.5 cross reference stream, which holds one section's object locations
 * and the trailer entries in a single dictionary. Reading splits the stream's data into rows by
 * the byte widths of /W, over the object ranges of /Index, and fills a PdfXrefTable. The
 * dictionary itself becomes the PdfTrailer. Writing takes the writer's current table, picks the
 * narrowest offset width, and builds the binary rows and the /Index runs. It then prints them as a
 * stream object whose dictionary also carries the trailer's own entries.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross reference stream (PDF 1.5): the section's entries as binary rows of the widths /W names, for the
 * object ranges of /Index, and the trailer entries in the same dictionary.
 */
@AtalaInternal
public class PdfXrefAndTrailer implements PdfWritable {
    // entries of a stream read before that describe the stream, not the document
    private static final String[] STREAM_KEYS = {"Type", "W", "Index", "Length", "Filter", "DecodeParms"};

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
        // The rows are read from the result of buildDecodableStream, not from the raw bytes of the
        // file.
        ImageInputStream rows = data.buildDecodableStream().toImageInputStream();
        PdfArray w = (PdfArray) dict.get("W");
        PdfObject index = dict.get("Index");
        // Without /Index the section covers objects 0 to Size-1, as the pair [0 Size].
        PdfArray sections = index instanceof PdfArray ? (PdfArray) index
                : new PdfArray(new PdfObject[] {new IntResource(0), dict.get("Size")});
        PdfXrefTable table = new PdfXrefTable();
        table.setFromXrefStream(true);
        // Walks /Index as pairs of a first object number and a count, and ignores a trailing
        // unpaired number; for example, [0 3 10 2] reads objects 0, 1, 2, 10 and 11.
        for (int s = 0; s + 1 < sections.length(); s += 2) {
            int id = intAt(sections, s);
            for (int i = intAt(sections, s + 1); i > 0; i--, id++) {
                // type 0: free, 1: at an offset, 2: in an object stream; without a type field, 1
                long type = intAt(w, 0) == 0 ? 1 : readField(rows, intAt(w, 0));
                long field2 = readField(rows, intAt(w, 1));
                long field3 = readField(rows, intAt(w, 2));
                XrefEntry entry;
                // For type 2, field 2 is the number of the object stream and field 3 is the
                // object's index in it, kept as the offset with generation 0.
                if (type == 2) {
                    entry = new XrefEntry(id, field3, 0);
                    entry.setStreamID((int) field2);
                } else {
                    // Type 1 keeps field 2 as the byte offset and field 3 as the generation, and
                    // type 0 or any other type is marked free; for example, W [1 2 1] with bytes
                    // 01 00 0F 00 gives an object at offset 15, generation 0.
                    entry = new XrefEntry(id, field2, (int) field3);
                    entry.setIsFree(type != 1);
                }
                table.add(entry);
            }
        }
        PdfXrefAndTrailer result = new PdfXrefAndTrailer();
        result.table = table;
        // Only the newest section (first) keeps its dictionary, so that its references can be
        // resolved later.
        result.trailer = PdfTrailer.createFrom(dict, first);
        return result;
    }

    /**
     * The cross reference stream that writes the writer's current section with the given trailer.
     */
    public static PdfXrefAndTrailer createFrom(PdfDocumentWriter writer, PdfTrailer trailer) {
        PdfXrefAndTrailer result = new PdfXrefAndTrailer();
        result.table = writer.getXrefTable();
        result.trailer = trailer;
        return result;
    }

    /**
     * Writes the section as a stream object: a row of type (0 free, 1 in use), offset and generation for
     * each entry, its own included; records its offset as the writer's xref offset.
     */
    @Override
    public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
        try {
            // The stream is itself an indirect object, so its reference is fetched and its
            // definition begun before anything else. Its entry's offset then becomes the writer's
            // xref offset.
            entry = writer.getReference(this);
            NumberUtil.writeReferenceDefinitionBegin(this, entry, writer);
            writer.setXrefOffset(entry.getOffset());
            List<XrefEntry> rows = table.getEntries();
            // The offset field is as wide as the largest offset needs, from 1 to 8 bytes. For a
            // largest offset of 70000 (0x11170), 70000 >>> 8 and 70000 >>> 16 are nonzero but
            // 70000 >>> 24 is 0, so the width is 3.
            long maxOffset = 0;
            for (XrefEntry row : rows) {
                maxOffset = Math.max(maxOffset, row.getOffset());
            }
            int width = 1;
            while (width < 8 && maxOffset >>> (8 * width) != 0) {
                width++;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            StringBuilder index = new StringBuilder();
            for (int i = 0; i < rows.size(); i++) {
                XrefEntry row = rows.get(i);
                // A new /Index subsection starts at the first row and wherever the object number
                // jumps, and count is the length of that run; for example, objects 0, 1, 2, 5, 6
                // give "0 3 5 2".
                if (i == 0 || row.getID() != rows.get(i - 1).getID() + 1) {
                    int count = 1;
                    while (i + count < rows.size() && rows.get(i + count).getID() == row.getID() + count) {
                        count++;
                    }
                    index.append(row.getID()).append(' ').append(count).append(' ');
                }
                // Each row is one type byte, then width offset bytes big-endian, then two
                // generation bytes, matching the /W [1 width 2] printed below. write keeps only
                // the low 8 bits of each shifted value.
                data.write(row.getIsFree() ? 0 : 1);
                for (int b = width - 1; b >= 0; b--) {
                    data.write((int) (row.getOffset() >>> (8 * b)));
                }
                data.write(row.getGeneration() >> 8);
                data.write(row.getGeneration());
            }
            // Size counts the older sections too, since getCount takes the highest object number
            // over all of them.
            trailer.setSize(table.getCount());
            // A trailer read from an earlier cross reference stream still carries that stream's
            // own keys. They are dropped so they are not written a second time beside the ones
            // printed here.
            for (String key : STREAM_KEYS) {
                trailer.getExtraEntries().remove(key);
            }
            IndentedPrinter out = writer.getWriter();
            out.print("<<");
            out.indent();
            out.println();
            // /Length is the size of the raw rows, since no filter is applied to them.
            out.println("/Type /XRef /W [1 " + width + " 2] /Index [" + index.toString().trim() + "] /Length "
                    + data.size());
            trailer.writeProperties(entry, writer);
            out.exdent();
            out.println(">>");
            out.println("stream");
            // ISO-8859-1 maps each byte from 0 to 255 to the character of the same value, so the
            // rows keep their byte values in the String.
            out.print(new String(data.toByteArray(), StandardCharsets.ISO_8859_1));
            out.println();
            out.print("endstream");
            NumberUtil.writeReferenceDefinitionEnd(this, entry, writer);
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    private static int intAt(PdfArray array, int i) {
        return ((IntResource) array.get(i)).getIValue();
    }

    // reads a big-endian number of width bytes
    private static long readField(ImageInputStream rows, int width) throws IOException {
        // A width of 0 reads nothing and gives 0, and running out of data throws EOFException
        // instead of returning a short value.
        long value = 0;
        for (int i = 0; i < width; i++) {
            int b = rows.read();
            if (b < 0) {
                throw new EOFException();
            }
            // For example, the bytes 01 F4 give (1 << 8) | 0xF4 = 500.
            value = value << 8 | b;
        }
        return value;
    }
}
