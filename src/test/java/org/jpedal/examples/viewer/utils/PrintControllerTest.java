/*
 * Covers PrintController's printer listing with a blacklist, and a full print through the JavaFX
 * path. In that print, a mocked ViewerGUI supplies a dialog preset to pages 2 to 3 on
 * Printed.PRINTER. The test then waits for the job to end and for the queue to write a two-page
 * file. That second test needs a display and the real queue.
 */
package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jpedal.FXDecoder;
import org.jpedal.Fx;
import org.jpedal.Printed;
import org.jpedal.examples.viewer.gui.popups.FXPrintDialog;
import org.jpedal.gui.ViewerGUI;
import org.junit.jupiter.api.Test;

class PrintControllerTest {

    @Test
    void leavesOutBlacklistedPrinters() {
        // A null blacklist leaves every printer in, including the test queue.
        final String[] all = PrintController.findPrinterNames(null);
        assertTrue(Arrays.asList(all).contains(Printed.PRINTER));
        // "PD" removes nothing, so an entry without a wildcard must match a whole name, not a
        // prefix.
        assertArrayEquals(all, PrintController.findPrinterNames("PD"));
        // Entries are comma separated and matched ignoring case, since "pdf" removes "PDF".
        assertFalse(Arrays.asList(PrintController.findPrinterNames("x,pdf")).contains(Printed.PRINTER));
        // A trailing "*" matches any name starting with the text before it.
        assertFalse(Arrays.asList(PrintController.findPrinterNames("x*,P*")).contains(Printed.PRINTER));
    }

    @Test
    void printsThePageRangeWithJavaFxAndEndsTheJob() throws Exception {
        Fx.start();
        try (PDDocument document = Printed.document(PDRectangle.A4, PDRectangle.A4, PDRectangle.A4)) {
            final FXDecoder decoder = new FXDecoder(document);
            final ViewerGUI gui = mock(ViewerGUI.class);
            // Each dialog is built for three pages on the owner argument the controller passes in.
            when(gui.getPrintDialog(any(), eq("Print"))).thenAnswer(call -> {
                final FXPrintDialog dialog = new FXPrintDialog(call.getArgument(0), 3);
                dialog.setPrinter(Printed.PRINTER);
                // Selects pages 2 to 3 of the three-page document, which is why the printed file
                // must have two pages.
                dialog.setPageRange(2, 3, 8);
                return dialog;
            });
            final Set<String> before = Printed.before();

            new PrintController().startPrint(decoder, gui, null, "Print");
            // startPrint returns while the job is still active, so printing runs in the
            // background.
            assertTrue(PrintController.hasActiveJobs());
            // Polls for at most 60 seconds, and the next assertion fails if the job never ended.
            final long end = System.currentTimeMillis() + 60_000;
            while (PrintController.hasActiveJobs() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }

            assertFalse(PrintController.hasActiveJobs());
            // No exception reached the GUI, and the end of the job was announced once.
            verify(gui, never()).showMessage(any(Exception.class));
            verify(gui).showMessage("Printing finished");
            assertEquals(2, Printed.awaitPrinted(before).pages());
        }
    }
}
