/*
 * Tests PdfFontManager's TrueType support. One font is found by family name and another is loaded
 * from the file at SERIF; both are embedded as Type0 fonts with a FontFile2 stream, and text
 * outside WinAnsi comes back intact through PDFBox text extraction. Glyph ends are compared with
 * the manager's own metrics. The Type0Font dictionary made by makeMLFont, read back as
 * PdfNonStreamCIDFontMetrics, must report the same box bottom, and unknown names or non-font files
 * raise IOException. The test needs these font files installed.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfNonStreamCIDFontMetrics;
import com.ixleza.pdfdoc.generating.shapes.PdfTextAlignment;
import com.ixleza.pdfdoc.generating.shapes.PdfTextBox;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.Type0Font;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

// on the DejaVu fonts Debian ships (fonts-dejavu-core)
class TrueTypeFontEmbeddingTest {

    /**
     * An absolute path, so the test depends on the font file being present there.
     */
    static final String SERIF = "/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf";

    @Test
    void fontsFoundByNameAndLoadedFromAFileAreEmbeddedAndMeasured() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfFontManager fonts = doc.getResources().getFonts();
        // The returned string is the name that drawing items use to refer to the font.
        String sans = fonts.addFromFontName("DejaVu Sans");
        String serif = fonts.addFromFile(SERIF);
        // addFromFile returns the family name found in the font, not the path it was given.
        assertEquals("DejaVu Serif", serif);
        String greek = "Ωμέγα Привет → ž €";
        List<PdfRenderable> items = PdfGeneratedDocumentTest.addPage(doc).getDrawingList();
        items.add(new PdfTextLine(sans, 14, greek, new PdfPoint(20, 370)));
        // Even plain text goes through an embedded Type0 font, because the loop below requires
        // every font on the page to be one.
        items.add(new PdfTextLine(sans, 10, "plain (WinAnsi) text", new PdfPoint(20, 340)));
        PdfTextBox box = new PdfTextBox(new PdfBounds(20, 200, 200, 100), serif, 12, "Καλημέρα κόσμε, ünïcode");
        box.setAlignment(PdfTextAlignment.RIGHT);
        items.add(box);

        try (PDDocument pdf = Loader.loadPDF(PdfGeneratedDocumentTest.save(doc))) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.contains(greek) && text.contains("plain (WinAnsi) text")
                    && text.contains("Καλημέρα κόσμε, ünïcode"), text);
            PDResources resources = pdf.getPage(0).getResources();
            for (COSName name : resources.getFontNames()) {
                PDType0Font font = (PDType0Font) resources.getFont(name);
                // Each font resource must be embedded, and its base font name must start with the
                // prefix checked here.
                assertTrue(font.isEmbedded() && font.getBaseFont().startsWith("DejaVuS"), font.getBaseFont());
                assertTrue(font.getDescendantFont().getFontDescriptor().getFontFile2() != null);
            }
            // where the text ends, by the widths written (rounded to whole units), is where the font's metrics put it
            Map<String, Float> ends = PdfGeneratedDocumentTest.lineEnds(pdf);
            PdfFontMetrics metrics = fonts.get(sans).getMetrics();
            // The line starts at x 20, so its end is 20 plus the advance that the metrics measure
            // at size 14; the 0.2 tolerance covers widths rounded to whole units.
            assertEquals(20 + metrics.measureText(14, greek).getX(), ends.get(greek), 0.2);
            // The right-aligned box spans x 20..220, so its single line must end at 220.
            assertEquals(220, ends.get("Καλημέρα κόσμε, ünïcode"), 0.2);
        }

        // the font dictionary read back as metrics: its box bottom is the font's
        Type0Font written = (Type0Font) fonts.get(serif).makeMLFont();
        PdfFontMetrics read = new PdfNonStreamCIDFontMetrics(written);
        assertEquals(fonts.get(serif).getMetrics().getFontBounds().getBottom(), read.getFontBounds().getBottom());
        // A bottom below zero means the box includes the descenders.
        assertTrue(read.getFontBounds().getBottom() < 0);

        assertThrows(IOException.class, () -> fonts.addFromFontName("No Such Font"));
        // A file that exists but is not a font is refused just like an unknown font name.
        assertThrows(IOException.class, () -> fonts.addFromFile("/etc/hostname"));
    }
}
