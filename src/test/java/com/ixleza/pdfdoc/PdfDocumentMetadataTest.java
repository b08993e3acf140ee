/*
 * Tests reading and writing a PDF's document information dictionary through PdfDocumentMetadata.
 * The pdf helper builds source files with PDFBox, read parses bytes through a byte-backed image
 * input stream, and append writes an incremental update after a copy of the original bytes and
 * returns the whole result. Each result is then read back both by PdfDocumentMetadata and by
 * PDFBox. The tests check the field values, the unchanged original prefix, the trailer's Prev link
 * to the earlier cross-reference section, and how the preserve flag keeps or drops the old
 * entries.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class PdfDocumentMetadataTest {

    // a two-page PDF from another writer, with an xref stream (compressed) or a classic table
    private static byte[] pdf(boolean compressed, boolean withInfo) throws IOException {
        // PDFBox is used here only to produce input bytes; try-with-resources closes the document
        // once it has been saved.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            if (withInfo) {
                PDDocumentInformation info = doc.getDocumentInformation();
                info.setTitle("Old title");
                info.setAuthor("Ann Author");
                info.setSubject("Subject");
                info.setKeywords("a, b");
                info.setCreator("Creator");
                info.setProducer("Producer");
                // The +2 hour zone matches the DateTimeZone.forOffsetHours(2) expectation in
                // readsTheInformationDictionary.
                Calendar created = new GregorianCalendar(TimeZone.getTimeZone("GMT+02:00"));
                // clear() zeroes the milliseconds, which set() leaves untouched; a PDF date keeps
                // only seconds, so a stray millisecond would make the exact isEqual check against
                // the expected DateTime fail.
                created.clear();
                created.set(2020, Calendar.MARCH, 4, 5, 6, 7);
                info.setCreationDate(created);
                info.setModificationDate(created);
                // The string "True" is what readsTheInformationDictionary expects to come back as
                // PdfTrapSetting.TRUE.
                info.setTrapped("True");
                // A key outside the standard set, which PdfDocumentMetadata exposes through its
                // custom fields.
                info.setCustomMetadataValue("Department", "Accounts");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // readsTheInformationDictionary and the plain append test use the compressed form, and
            // the preserve test uses the classic table, so both cross-reference layouts are read
            // and extended.
            doc.save(out, compressed ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
            return out.toByteArray();
        }
    }

    private static PdfDocumentMetadata read(byte[] pdf) throws IOException {
        return PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdf));
    }

    private static byte[] append(byte[] pdf, PdfDocumentMetadata metadata, boolean preserve) throws IOException {
        // The original bytes are written first, so metadata.append adds its section after them, as
        // an incremental update must.
        MemoryImageOutputStream stream = new MemoryImageOutputStream();
        stream.write(pdf);
        metadata.append(stream, preserve);
        // The length is cast to int; the documents built here are a few kilobytes.
        byte[] result = new byte[(int) stream.length()];
        // Writing leaves the position at the end of the stream, so it is moved back to 0 before
        // the full contents are read.
        stream.seek(0);
        stream.readFully(result);
        return result;
    }

    @Test
    void readsTheInformationDictionary() throws IOException {
        PdfDocumentMetadata metadata = read(pdf(true, true));
        assertEquals("Old title", metadata.getTitle());
        assertEquals("Ann Author", metadata.getAuthor());
        assertEquals("Subject", metadata.getSubject());
        assertEquals("a, b", metadata.getKeywords());
        assertEquals("Creator", metadata.getCreator());
        assertEquals("Producer", metadata.getProducer());
        DateTime expected = new DateTime(2020, 3, 4, 5, 6, 7, DateTimeZone.forOffsetHours(2));
        // isEqual compares instants, so the parsed value passes even if it carries a different
        // zone object; the message prints the parsed date on failure.
        assertTrue(expected.isEqual(metadata.getCreationDate()), metadata.getCreationDate().toString());
        assertTrue(expected.isEqual(metadata.getModificationDate()));
        assertEquals(PdfTrapSetting.TRUE, metadata.getDocumentTrapping());
        // The non-standard Department key comes back as a custom field.
        assertEquals("Accounts", metadata.getCustomField("Department"));
    }

    @Test
    void aPdfWithoutInformationGivesAnEmptyResultAndOtherStreamsAreRefused() throws IOException {
        // A PDF with no information entries gives null for every getter and an empty custom field
        // map instead of an exception.
        PdfDocumentMetadata metadata = read(pdf(false, false));
        assertNull(metadata.getTitle());
        assertNull(metadata.getProducer());
        assertTrue(metadata.getCustomFields().isEmpty());
        // Bytes without a PDF header are refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> read("just some text, no header".getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    void appendReplacesTheInformationAsAnIncrementalUpdate() throws IOException {
        byte[] original = pdf(true, true);
        // A fresh metadata object carries only a title, a trapping value and one custom field;
        // with preserve false every old entry is dropped, so Author and Department read back as
        // null.
        PdfDocumentMetadata metadata = new PdfDocumentMetadata();
        // A character outside ISO-8859-1 checks that the title survives the round trip through
        // both this reader and PDFBox.
        metadata.setTitle("New title \u263A");
        metadata.setDocumentTrapping(PdfTrapSetting.FALSE);
        // The parentheses inside the value check that literal-string delimiters survive writing
        // and reading.
        metadata.addCustomField("Reviewer", "Bob (the second)");
        byte[] updated = append(original, metadata, false);

        // An incremental update leaves every original byte in place: the first original.length
        // bytes of the result must match exactly.
        assertEquals(new String(original, StandardCharsets.ISO_8859_1),
                new String(updated, 0, original.length, StandardCharsets.ISO_8859_1));
        PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(updated));
        // The new trailer's Prev must equal the offset of the original cross-reference section,
        // which links the update to the earlier file.
        assertEquals(new PdfDocument(new ByteArrayImageInputStream(original)).getXrefTable().getOriginalStreamOffset(),
                doc.getTrailer().getPrev());
        PdfDocumentMetadata read = read(updated);
        assertEquals("New title \u263A", read.getTitle());
        assertNull(read.getAuthor());
        assertEquals(PdfTrapSetting.FALSE, read.getDocumentTrapping());
        assertEquals("Bob (the second)", read.getCustomField("Reviewer"));
        assertNull(read.getCustomField("Department"));
        // PDFBox still finding both pages shows that the page tree stays reachable through the
        // appended section.
        try (PDDocument other = Loader.loadPDF(updated)) {
            assertEquals(2, other.getNumberOfPages());
            assertEquals("New title \u263A", other.getDocumentInformation().getTitle());
            assertEquals("Bob (the second)", other.getDocumentInformation().getCustomMetadataValue("Reviewer"));
        }
    }

    @Test
    void appendWithPreserveKeepsTheOldEntriesInAClassicTable() throws IOException {
        PdfDocumentMetadata metadata = new PdfDocumentMetadata();
        metadata.setTitle("New title");
        // Classic-table source and preserve true: only the title is set, and the old entries are
        // expected to be merged in.
        byte[] updated = append(pdf(false, true), metadata, true);

        // (?s) lets .* cross newlines; the pattern needs a classic xref keyword whose first
        // subsection starts at object 0 with one entry, and a trailer that carries /Prev.
        assertTrue(new String(updated, StandardCharsets.ISO_8859_1).matches("(?s).*\nxref\n0 1\n.*/Prev \\d+.*"));
        PdfDocumentMetadata read = read(updated);
        assertEquals("New title", read.getTitle());
        // With preserve true the old Author and Department survive while the title is replaced.
        assertEquals("Ann Author", read.getAuthor());
        assertEquals("Accounts", read.getCustomField("Department"));
        try (PDDocument other = Loader.loadPDF(updated)) {
            assertEquals(2, other.getNumberOfPages());
            assertEquals("New title", other.getDocumentInformation().getTitle());
            assertEquals("Accounts", other.getDocumentInformation().getCustomMetadataValue("Department"));
        }
    }
}
