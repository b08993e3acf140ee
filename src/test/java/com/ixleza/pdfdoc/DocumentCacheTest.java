/*
 * Checks that the cache opens each distinct source once, with its document's passwords and repair
 * options, and then refuses pages of a released or never-listed source. The midlevel document
 * class is mocked statically with real methods, so documents really open while calls to
 * createMLPdfDocument can be counted.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class DocumentCacheTest {

    /**
     * Builds an in-memory PDF of the given number of blank pages with PDFBox.
     */
    private static ByteArrayImageInputStream pdf(int pages) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return new ByteArrayImageInputStream(out.toByteArray());
        }
    }

    @Test
    void eachSourceIsOpenedOnceWithItsPasswordsAndReleasedAfterItsLastPage() throws IOException {
        RepairOptions options = new RepairOptions();
        PdfDocument first = new PdfDocument("user1", "owner1", options);
        PdfDocument second = new PdfDocument(null, "owner2", null);
        ByteArrayImageInputStream firstSource = pdf(2);
        PdfPage a1 = new PdfPage(first, firstSource);
        PdfPage a2 = new PdfPage(first, firstSource);
        PdfPage b1 = new PdfPage(second, pdf(1));
        // a1 and a2 share one source and b1 has its own; a2 comes last, so the first source stays
        // in use until the third request.
        DocumentCache cache = new DocumentCache(List.of(a1, b1, a2));

        try (MockedStatic<com.ixleza.pdfdoc.midlevel.PdfDocument> ml =
                mockStatic(com.ixleza.pdfdoc.midlevel.PdfDocument.class, CALLS_REAL_METHODS)) {
            com.ixleza.pdfdoc.midlevel.PdfDocument docA = cache.getDocumentAndMarkUse(a1);
            com.ixleza.pdfdoc.midlevel.PdfDocument docB = cache.getDocumentAndMarkUse(b1);
            assertNotSame(docA, docB);
            // The second page of the first source gets the document already opened for a1, with no
            // second open.
            assertSame(docA, cache.getDocumentAndMarkUse(a2));
            ml.verify(() -> com.ixleza.pdfdoc.midlevel.PdfDocument.createMLPdfDocument(
                    eq("user1"), eq("owner1"), eq(options), any()), times(1));
            ml.verify(() -> com.ixleza.pdfdoc.midlevel.PdfDocument.createMLPdfDocument(
                    isNull(), eq("owner2"), isNull(), any()), times(1));
        }
        // Each listed page has been used once, so both sources are released and even a1 is
        // refused; a page that was never listed is refused too.
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(a1));
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(new PdfPage(first, pdf(1))));
    }
}
