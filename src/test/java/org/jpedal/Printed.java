package org.jpedal;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Test PDFs, and the PDFs that the cups-pdf printer "PDF" writes (to ~/PDF, see .ci/run).
 */
public final class Printed {

    public static final String PRINTER = "PDF";
    private static final File OUT = new File(System.getProperty("user.home"), "PDF");

    /** a document of the given page sizes, each page with a filled square */
    public static PDDocument document(final PDRectangle... sizes) throws IOException {
        // The filled square gives each page content to print.
        final PDDocument document = new PDDocument();
        for (final PDRectangle size : sizes) {
            final PDPage page = new PDPage(size);
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.addRect(50, 50, 100, 100);
                content.fill();
            }
        }
        return document;
    }

    /** the names of the printed files so far */
    public static Set<String> before() {
        final String[] names = OUT.list();
        // File.list returns null when the directory does not exist, which counts as nothing
        // printed yet.
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }

    /** a printed file: its name and page count */
    public record Output(String name, int pages) {
    }

    /** waits for a file printed after before(), once its size holds */
    public static Output awaitPrinted(final Set<String> before) throws Exception {
        // Printing can take a while, so new files are awaited for up to 60 seconds.
        final long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // The directory is listed again on each pass to pick up newly written files.
            for (final String name : before()) {
                final File file = new File(OUT, name);
                if (!name.endsWith(".pdf") || before.contains(name)) {
                    continue;
                }
                // A non-empty size unchanged after half a second counts as finished. A load
                // failure means the file is still being written, so it is retried on the next
                // pass.
                final long size = file.length();
                Thread.sleep(500);
                if (size > 0 && file.length() == size) {
                    try (PDDocument printed = Loader.loadPDF(file)) {
                        return new Output(name, printed.getNumberOfPages());
                    } catch (final IOException e) {
                        //still being written
                    }
                }
            }
            Thread.sleep(200);
        }
        fail("nothing printed to " + OUT);
        // Never reached, because fail throws; the return is there only to satisfy the compiler.
        return null;
    }
}
