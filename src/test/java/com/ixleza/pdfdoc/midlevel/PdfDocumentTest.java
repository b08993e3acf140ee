/*
 * Checks the reader against small PDFs built byte by byte with PdfBytes. The cases cover classic
 * cross reference tables, compressed cross reference streams with object streams, incremental
 * updates chained by /Prev, and the information dictionary. They also cover malformed input,
 * object syntax and the stream filters. The two helpers open a byte array and return a stream
 * object's decoded bytes as text.
 */
package com.ixleza.pdfdoc.midlevel;

import static com.ixleza.pdfdoc.midlevel.PdfBytes.ascii;
import static com.ixleza.pdfdoc.midlevel.PdfBytes.deflate;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PdfDocumentTest {

    private static PdfDocument open(byte[] pdf) {
        return new PdfDocument(new ByteArrayImageInputStream(pdf));
    }

    /**
     * Fetches generation 0 of the object, runs its filters and reads the result as ISO-8859-1, so
     * each byte becomes one character.
     */
    private static String decoded(PdfDocument doc, int id) throws IOException {
        PdfStream stream = (PdfStream) doc.getObject(id, 0, PdfStream.class);
        return new String(stream.buildDecodableStream().toInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void readsObjectsAndAContentStreamThroughAClassicTable() throws IOException {
        byte[] content = deflate(ascii("BT /F1 12 Tf (Hi) Tj ET"));
        // Objects are written out of id order, and the table finds them by offset. The stream's
        // /Length is an indirect reference to object 4, which must be resolved before the stream
        // can be read.
        PdfBytes pdf = new PdfBytes("%PDF-1.4")
                .obj(1, "<< /Type /Catalog >>")
                .stream(3, "/Filter /FlateDecode /Length 4 0 R", content)
                .obj(4, Integer.toString(content.length))
                .obj(2, "[ 3 0 R 12 ]");
        pdf.xref("<< /Size 5 /Root 1 0 R >>");
        PdfDocument doc = open(pdf.toBytes());

        PdfArray array = (PdfArray) doc.getObject(2, 0, PdfObject.class);
        assertEquals(3, ((PdfIndirectObject) array.get(0)).getId());
        assertEquals(12, ((IntResource) array.get(1)).getIValue());
        assertEquals("BT /F1 12 Tf (Hi) Tj ET", decoded(doc, 3));
        // Object 9 lies beyond /Size 5 and comes back null; the trailer has no /Info entry, so the
        // document has no information.
        assertNull(doc.getObject(9, 0, PdfObject.class));
        assertNull(doc.getTrailer().getInfo());
    }

    @Test
    void readsAnXrefStreamWithPredictorAndObjectsInAnObjectStream() throws IOException {
        String[] packed = {"<< /Type /Catalog >>", "<< /Title (Packed) /Trapped /Unknown >>", "(in the stream)"};
        // The header pairs each object number with its offset after /First: object 1 at 0, object
        // 5 after the first entry and its newline, and object 6 after both entries and two
        // newlines.
        String header = "1 0 5 " + (packed[0].length() + 1) + " 6 " + (packed[0].length() + packed[1].length() + 2) + " ";
        byte[] objStm = ascii(header + String.join("\n", packed));
        PdfBytes pdf = new PdfBytes("%PDF-1.5");
        int contentAt = pdf.size();
        pdf.stream(3, "/Filter /FlateDecode", deflate(ascii("0 0 m 10 10 l S")));
        int streamAt = pdf.size();
        pdf.stream(10, "/Type /ObjStm /N 3 /First " + header.length() + " /Filter /FlateDecode", deflate(objStm));
        int xrefAt = pdf.size();
        // rows of /W [1 2 1]: type, offset or object stream number, generation or index
        int[][] rows = {{0, 0, 255}, {2, 10, 0}, {0, 0, 0}, {1, contentAt, 0}, {0, 0, 0}, {2, 10, 1}, {2, 10, 2},
                        {1, streamAt, 0}, {1, xrefAt, 0}};
        // /Index [0 7 10 2] covers objects 0 to 6 and 10 to 11, nine rows in all. Objects 2 and 4
        // are free, and objects 1, 5 and 6 sit in object stream 10 at indexes 0, 1 and 2. Each
        // four-byte row matches /W [1 2 1] and /Columns 4, with a big-endian middle field.
        ByteArrayOutputStream predicted = new ByteArrayOutputStream();
        byte[] prior = new byte[4];
        for (int[] r : rows) {
            byte[] row = {(byte) r[0], (byte) (r[1] >> 8), (byte) r[1], (byte) r[2]};
            predicted.write(2); // PNG Up
            for (int i = 0; i < 4; i++) {
                // Predictor 12 stores each byte minus the same byte of the row above, with the
                // first row taken against zeros; write keeps only the low eight bits of a negative
                // difference.
                predicted.write(row[i] - prior[i]);
            }
            prior = row;
        }
        pdf.stream(11, "/Type /XRef /W [1 2 1] /Index [0 7 10 2] /Size 12 /Root 1 0 R /Info 5 0 R"
                + " /Filter /FlateDecode /DecodeParms << /Predictor 12 /Columns 4 >>", deflate(predicted.toByteArray()));
        // There is no trailer keyword: startxref points straight at the cross reference stream,
        // whose dictionary serves as the trailer.
        pdf.text("startxref\n" + xrefAt + "\n%%EOF\n");
        PdfDocument doc = open(pdf.toBytes());

        DocumentInformation info = doc.getTrailer().getInfo();
        assertEquals("Packed", info.getTitle());
        assertEquals(PdfTrappedState.UNKNOWN, info.getTrapped());
        assertEquals("in the stream", ((PdfHexString) doc.getObject(6, 0, PdfObject.class)).getValue());
        assertEquals("0 0 m 10 10 l S", decoded(doc, 3));
        assertNull(doc.getObject(2, 0, PdfObject.class));
    }

    @Test
    void followsPrevToTheSectionsAnIncrementalUpdateLeftUnchanged() {
        PdfBytes pdf = new PdfBytes("%PDF-1.4")
                .obj(1, "<< /Type /Catalog >>")
                .obj(4, "(deleted later)")
                .obj(5, "<< /Title (First) /Author (Ann) >>")
                .obj(6, "(unchanged)");
        // xref returns the offset of the section it writes, and the second trailer names that
        // offset as /Prev.
        int first = pdf.xref("<< /Size 7 /Root 1 0 R /Info 5 0 R >>");
        // The update replaces object 5 as a whole and marks object 4 free.
        pdf.obj(5, "<< /Title (Second) >>").free(4);
        pdf.xref("<< /Size 7 /Root 1 0 R /Info 5 0 R /Prev " + first + " >>");
        PdfDocument doc = open(pdf.toBytes());

        assertEquals("Second", doc.getTrailer().getInfo().getTitle());
        // The newer Info dictionary has no Author, and the older dictionary is not merged into it.
        assertNull(doc.getTrailer().getInfo().getAuthor());
        assertEquals("unchanged", ((PdfHexString) doc.getObject(6, 0, PdfObject.class)).getValue());
        assertNull(doc.getObject(4, 0, PdfObject.class));
    }

    @Test
    void readsTheDocumentInformation() {
        // The Author hex string begins with FEFF, which marks UTF-16BE text; the escaped
        // parentheses in the title become plain characters.
        PdfBytes pdf = new PdfBytes("%PDF-1.4")
                .obj(5, "<< /Title (Report \\(draft\\)) /Author <FEFF00C4006C0065> /Subject (S) /Keywords (a, b)"
                        + " /Creator (C) /Producer (P) /CreationDate (D:20230102030405+01'00') /ModDate (D:2024)"
                        + " /Trapped /True /Department (Sales) >>");
        pdf.xref("<< /Size 6 /Info 5 0 R >>");
        DocumentInformation info = open(pdf.toBytes()).getTrailer().getInfo();

        assertEquals("Report (draft)", info.getTitle());
        assertEquals("\u00c4le", info.getAuthor());
        assertEquals("S|a, b|C|P", String.join("|", info.getSubject(), info.getKeywords(), info.getCreator(),
                info.getProducer()));
        // A date with an offset keeps its +01'00' zone, while a date giving only the year is
        // filled in as January 1st, midnight, UTC.
        assertEquals("2023-01-02T03:04:05.000+01:00", info.getCreationDate().toString());
        assertEquals("2024-01-01T00:00:00.000Z", info.getModDate().toString());
        assertEquals(PdfTrappedState.TRUE, info.getTrapped());
        assertEquals("Sales", info.getExtraEntries().get("Department"));
    }

    @Test
    void refusesAStreamThatIsNotAPdf() {
        // The first input lacks the %PDF header. In the second, startxref 9 is the offset just
        // past the nine-byte header line, where object 1 begins; no stream follows its dictionary,
        // so parsing fails.
        assertThrows(PdfParseException.class, () -> open(ascii("GIF89a, no header here")));
        // startxref points at a cross reference stream object that cannot be read
        assertThrows(PdfParseException.class, () -> open(ascii("%PDF-1.5\n1 0 obj\n<< /Type /XRef /Size 1 >>\nfoo\n"
                + "startxref\n9\n%%EOF")));
    }

    @Test
    void parsesTheSyntaxOfObjects() {
        // # escapes in the name give a space and an é, and the literal string mixes an escaped
        // parenthesis, a raw newline, the octal escape for A and \n, \b escapes. The hex string's
        // odd last digit 7 is padded with 0 to 0x70, and the comment adds no element, which leaves
        // eight.
        PdfBytes pdf = new PdfBytes("%PDF-1.4")
                .obj(1, "[/A#20B#E9 (x\\)y\n\\101\\n\\b) <48 65 7> true null -1.5 % comment\n [1 [2]] << /K 2 0 R >>]");
        pdf.xref("<< /Size 2 >>");
        PdfArray a = (PdfArray) open(pdf.toBytes()).getObject(1, 0, PdfObject.class);

        assertEquals("A B\u00e9", ((PdfName) a.get(0)).getValue());
        assertEquals("x)y\nA\n\b", ((PdfHexString) a.get(1)).getValue());
        assertArrayEquals(new byte[] {0x48, 0x65, 0x70}, ((HexUtil) a.get(2)).getValue());
        assertEquals(true, ((PdfBoolean) a.get(3)).getValue());
        assertInstanceOf(PdfNull.class, a.get(4));
        assertEquals(-1.5, ((IntResource) a.get(5)).getValue());
        assertEquals(2, ((IntResource) ((PdfArray) ((PdfArray) a.get(6)).get(1)).get(0)).getIValue());
        PdfIndirectObject ref = (PdfIndirectObject) ((PdfDictionary) a.get(7)).get("K");
        assertEquals(2, ref.getId());
        assertEquals(8, a.length());
    }

    @Test
    void decodesLzwAscii85RunLengthAndAsciiHex() throws IOException {
        PdfBytes pdf = new PdfBytes("%PDF-1.4")
                // the LZW example of the PDF reference, ASCII85-encoded
                .stream(1, "/Filter [/ASCII85Decode /LZWDecode]", ascii("J.#a]+q+m6!<~>"))
                .stream(2, "/Filter /RunLengthDecode", new byte[] {2, 'a', 'b', 'c', (byte) 0xFE, 'x', (byte) 0x80})
                .stream(3, "/Filter /AHx", ascii("48656c 6C6f>"))
                .stream(4, "/Filter /A85", ascii("z@:B~>"));
        pdf.xref("<< /Size 5 >>");
        PdfDocument doc = open(pdf.toBytes());

        assertEquals("-----A---B", decoded(doc, 1));
        // Run-length byte 2 copies the next three bytes, 0xFE repeats the following byte 257 - 254
        // = 3 times, and 0x80 ends the data.
        assertEquals("abcxxx", decoded(doc, 2));
        // The hex filter skips whitespace, accepts both letter cases and stops at >.
        assertEquals("Hello", decoded(doc, 3));
        // In ASCII85, z stands for four zero bytes ahead of the remaining group.
        assertEquals("\0\0\0\0ab", decoded(doc, 4));
    }
}
