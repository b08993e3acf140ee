/*
 * Tests the document-to-PDF exporters, which run an external converter program given by path and
 * return its output as an image input stream. Each test writes the source XML into a JUnit
 * temporary directory and opens it as a FileImageInputStream. It then exports the stream and reads
 * the PDF text back with PDFBox, or checks the result's length or the failure. Shell scripts
 * written by the tests check that the exporter drains a noisy converter's console output and
 * reports a non-zero exit status. declares checks the mso-application processing instruction that
 * marks these XML documents.
 */
package com.ixleza.imaging.codec.office;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.codec.office.interop.excel.ExcelPdfExporter;
import com.ixleza.imaging.codec.office.interop.word.WordPdfExporter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.SAXParserFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OfficeExportTest {

    /**
     * Resolved against the working directory, so the tests must run from the directory that holds
     * stubs/office2pdf.sh.
     */
    private static final String CONVERTER = new File("stubs/office2pdf.sh").getAbsolutePath();

    /**
     * The mso-application processing instruction carries the progid that declares looks for.
     */
    static final String WORD_XML = "<?xml version=\"1.0\"?>\n<?mso-application progid=\"Word.Document\"?>\n"
            + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>"
            + "<w:p><w:r><w:t>Hello from Word</w:t></w:r></w:p></w:body></w:wordDocument>";

    static final String EXCEL_XML = "<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
            + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" "
            + "xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"Sheet1\"><Table><Row>"
            + "<Cell><Data ss:Type=\"String\">Hello from Excel</Data></Cell></Row></Table></Worksheet></Workbook>";

    private static String pdfText(ImageInputStream pdf) throws Exception {
        // Reads everything from the current position; the cast to int limits this to streams
        // shorter than 2 GB.
        byte[] data = new byte[(int) pdf.length()];
        pdf.readFully(data);
        try (PDDocument document = Loader.loadPDF(data)) {
            return new PDFTextStripper().getText(document);
        }
    }

    private static ImageInputStream document(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // The returned stream keeps the file open, so callers close it with try-with-resources.
        return new FileImageInputStream(file);
    }

    @Test
    void wordDocumentBecomesAPdfWithItsText(@TempDir File dir) throws Exception {
        try (ImageInputStream word = document(dir, "letter.xml", WORD_XML)) {
            assertTrue(pdfText(new WordPdfExporter(CONVERTER).exportToPdf(word)).contains("Hello from Word"));
        }
    }

    @Test
    void spreadsheetBecomesAPdfWithItsText(@TempDir File dir) throws Exception {
        try (ImageInputStream sheet = document(dir, "sheet.xml", EXCEL_XML)) {
            assertTrue(pdfText(new ExcelPdfExporter(CONVERTER).exportToPdf(sheet)).contains("Hello from Excel"));
        }
    }

    @Test
    void aConverterThatWritesMuchToItsConsoleFinishes(@TempDir File dir) throws Exception {
        File chatty = new File(dir, "chatty.sh");
        // The script writes a megabyte of zero bytes to standard output and another to standard
        // error, then copies its second argument to its third. The export ends only if the
        // exporter keeps reading both streams while it waits, because a full pipe would block the
        // script.
        Files.write(chatty.toPath(), ("#!/bin/sh\nhead -c 1000000 /dev/zero\nhead -c 1000000 /dev/zero >&2\n"
                + "cp \"$2\" \"$3\"\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(chatty.setExecutable(true));
        try (ImageInputStream sheet = document(dir, "sheet.xml", EXCEL_XML)) {
            // The preemptive timeout turns a hang into a failure after 30 seconds instead of
            // stalling the run.
            ImageInputStream copy = assertTimeoutPreemptively(Duration.ofSeconds(30),
                    () -> new ExcelPdfExporter(chatty.getPath()).exportToPdf(sheet));
            // The returned stream holds the copied source, so its length equals the XML length,
            // which is also its byte count because the text is ASCII.
            assertEquals(EXCEL_XML.length(), copy.length());
        }
    }

    @Test
    void aConverterThatFailsFailsTheExport(@TempDir File dir) throws Exception {
        File failing = new File(dir, "failing.sh");
        // The script leaves a partial output file but exits with status 2; both exporters must
        // report that as an IOException rather than return the file.
        Files.write(failing.toPath(), "#!/bin/sh\necho partial > \"$3\"\nexit 2\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(failing.setExecutable(true));
        try (ImageInputStream word = document(dir, "letter.xml", WORD_XML);
                ImageInputStream sheet = document(dir, "sheet.xml", EXCEL_XML)) {
            assertThrows(IOException.class, () -> new WordPdfExporter(failing.getPath()).exportToPdf(word));
            assertThrows(IOException.class, () -> new ExcelPdfExporter(failing.getPath()).exportToPdf(sheet));
        }
    }

    private static boolean declares(String xml, String keyword) throws Exception {
        AtomicBoolean found = new AtomicBoolean();
        // Parses with SAX while the handler sets found on a matching instruction; the flag is read
        // only after parsing has finished.
        SAXParserFactory.newInstance().newSAXParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                new InstructionMatchHandler(keyword, found));
        return found.get();
    }

    @Test
    void recognisesOffice2003XmlByItsProcessingInstruction() throws Exception {
        assertTrue(declares(WORD_XML, "Word.Document"));
        assertFalse(declares(EXCEL_XML, "Word.Document"));
        // The keyword inside an instruction with another target must not count, so a match needs
        // the mso-application target and not just the progid text.
        assertFalse(declares("<?xml version=\"1.0\"?>\n<?other progid=\"Word.Document\"?><doc/>", "Word.Document"));
    }
}
