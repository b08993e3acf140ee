/*
 * Drives PdfPrinter end to end against a real print queue named by Printed.PRINTER. PDFs are built
 * with PDFBox and printed, and the file the queue writes is found and its pages counted. Each
 * print is bracketed by Printed.before() and Printed.awaitPrinted(), so only files that appear
 * after the snapshot count. Other tests mock the print service to check the job name, or capture
 * System.out to check the usage text.
 */
package org.jpedal.examples.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.withSettings;

import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;

import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.jpedal.Printed;
import org.jpedal.exception.JPedalException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

class PdfPrinterTest {

    @TempDir
    Path dir;

    /**
     * Three pages, the middle one landscape at 842 by 595 points, saved as report.pdf in the
     * test's temporary directory.
     */
    private File threePages() throws Exception {
        final File file = dir.resolve("report.pdf").toFile();
        try (PDDocument document = Printed.document(PDRectangle.A4, new PDRectangle(842, 595), PDRectangle.A4)) {
            document.save(file);
        }
        return file;
    }

    @Test
    void mainPrintsTheWholeFileOrOnePageOnTheNamedPrinter() throws Exception {
        final String file = threePages().getPath();
        Set<String> before = Printed.before();
        // The partial name "PD" still reaches the queue, and with no page number all three pages
        // are printed.
        PdfPrinter.main(new String[]{file, "PD"});
        assertEquals(3, Printed.awaitPrinted(before).pages());

        // A fresh snapshot is needed, or awaitPrinted would return the file from the first print.
        before = Printed.before();
        // Page "2" prints just that one page.
        PdfPrinter.main(new String[]{file, Printed.PRINTER, "2"});
        assertEquals(1, Printed.awaitPrinted(before).pages());
    }

    @Test
    void printsEncryptedBytesWithTheirPassword() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument document = Printed.document(PDRectangle.A4, PDRectangle.A5)) {
            // Encrypted with separate owner and user passwords.
            document.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
            document.save(bytes);
        }
        final PdfPrinter locked = new PdfPrinter(bytes.toByteArray());
        // Without a password, openFile fails with a JPedalException rather than returning false.
        assertThrows(JPedalException.class, locked::openFile);

        final PdfPrinter printer = new PdfPrinter(bytes.toByteArray());
        // The password is set before openFile, and the user password is enough to open and print.
        printer.setPassword("user");
        assertTrue(printer.openFile());
        final Set<String> before = Printed.before();
        printer.printToPrinter(Printed.PRINTER);
        assertEquals(2, Printed.awaitPrinted(before).pages());
        printer.close(false);
    }

    @Test
    void anUnknownPrinterFailsWithItsName() throws Exception {
        final PdfPrinter printer = new PdfPrinter(threePages().getPath());
        printer.openFile();
        // An unknown queue is reported as a PrintException whose message quotes the requested
        // name.
        final PrintException e = assertThrows(PrintException.class, () -> printer.printPages("no such printer", 1));
        assertTrue(e.getMessage().contains("\"no such printer\" not found"), e.getMessage());
        printer.close(false);
    }

    @Test
    void theJobIsNamedAfterTheFileWhereTheServiceTakesJobNames() throws Exception {
        final PrintService cups = Arrays.stream(PrinterJob.lookupPrintServices())
                .filter(s -> s.getName().equals(Printed.PRINTER)).findFirst().orElseThrow();
        // Both mocks delegate to the real queue and job, so printing still reaches the printer
        // while single methods can be stubbed.
        final PrintService service = mock(PrintService.class, withSettings().defaultAnswer(delegatesTo(cups)));
        final DocPrintJob job = mock(DocPrintJob.class, withSettings().defaultAnswer(delegatesTo(cups.createPrintJob())));
        // The job and the service point at each other, so code that goes from one to the other
        // stays on the mocks.
        doReturn(service).when(job).getPrintService();
        doReturn(job).when(service).createPrintJob();
        // Every attribute value is reported as supported, so a job name attribute is accepted.
        doReturn(true).when(service).isAttributeValueSupported(any(), any(), any());
        final PdfPrinter printer = new PdfPrinter(threePages().getPath());
        printer.openFile();
        final Set<String> before = Printed.before();
        // CALLS_REAL_METHODS keeps every other PrinterJob static method real. Only the lookup is
        // replaced, and only on this thread until the block ends.
        try (MockedStatic<PrinterJob> jobs = mockStatic(PrinterJob.class, Mockito.CALLS_REAL_METHODS)) {
            jobs.when(PrinterJob::lookupPrintServices).thenReturn(new PrintService[]{service});
            printer.printPages(Printed.PRINTER, 3);
        }
        // The printed file takes its name from the job, here the base name of report.pdf.
        assertTrue(Printed.awaitPrinted(before).name().startsWith("report"));
        printer.close(false);
    }

    @Test
    void tooFewArgumentsPrintTheUsage() {
        // System.out is swapped for a buffer and restored in finally, so other tests still print
        // to the console.
        final PrintStream out = System.out;
        final ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text));
        try {
            // A single argument is fewer than the file and printer that the usage line asks for.
            PdfPrinter.main(new String[]{"report.pdf"});
        } finally {
            System.setOut(out);
        }
        assertTrue(text.toString().contains("Usage: PdfPrinter <pdf file> <printer name> [page number]"));
    }
}
