/*
 * Builds generated documents of text, shapes and templates, saves them and reads them back with
 * PDFBox to check the extracted text, raw content stream operators, resources and rendered pixel
 * colours. Shared helpers add a 300 by 400 page, save to bytes, sample a pixel in PDF coordinates
 * and find where each extracted line ends, and the table test uses them too. Other tests check
 * that a template is written once as a form XObject and placed by reference, that rendering fires
 * progress events, and that a failed save writes nothing.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.GeneratedDocumentRenderer;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfClippedTextLine;
import com.ixleza.pdfdoc.generating.shapes.PdfLabeledBox;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTemplateShape;
import com.ixleza.pdfdoc.generating.shapes.PdfTextAlignment;
import com.ixleza.pdfdoc.generating.shapes.PdfTextBox;
import com.ixleza.pdfdoc.generating.shapes.PdfTextLine;
import com.ixleza.pdfdoc.generating.shapes.Transform;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfGeneratedDocumentTest {

    /**
     * Every page is 300 wide and 400 high with its origin at 0,0, which the media box check and
     * every pixel position below depend on.
     */
    static PdfGeneratedPage addPage(PdfGeneratedDocument doc) {
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 400));
        doc.getPages().add(page);
        return page;
    }

    /**
     * Keeps the whole PDF in memory, so it can be parsed from bytes or searched as raw text.
     */
    static byte[] save(PdfGeneratedDocument doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }

    // the colour at a point of PDF space (y up) on a page rendered at 72 dpi
    static int rgb(BufferedImage image, int x, int y) {
        // Image rows run from the top, so y is flipped against the height, and the mask drops the
        // alpha byte. At 72 dpi one pixel is one point, so on a 400 high page y 180 reads row 220.
        return image.getRGB(x, image.getHeight() - y) & 0xffffff;
    }

    @Test
    void textAndShapesInRgbCmykAndGrayAreSavedForAnotherReader(@TempDir Path dir) throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // The list is drawn in order, so the transform added near the end moves only what follows
        // it.
        List<com.ixleza.pdfdoc.generating.rendering.PdfRenderable> items = addPage(doc).getDrawingList();
        items.add(new PdfTextLine("Helvetica", 14, "Heading line", new PdfPoint(20, 370)));
        // The box starts at x 20 and is 120 wide, so its right edge is at 140, the value the
        // right-aligned lines are checked against below.
        PdfTextBox box = new PdfTextBox(new PdfBounds(20, 250, 120, 100), "Times-Roman", 12,
                "one two three four five six seven\nnext paragraph");
        box.setAlignment(PdfTextAlignment.RIGHT);
        items.add(box);
        // The text starts at 160,330 and is clipped to 40 by 30 from 160,320. The text is still in
        // the content stream, so the stripper finds it, and the clip shows up as ' re\nW n\n'.
        items.add(new PdfClippedTextLine("Clipped away", "Courier", 12, new PdfPoint(160, 330),
                new PdfBounds(160, 320, 40, 30)));
        // The box's middle is at x 160 + 100/2 = 210, which is where its centred label's text
        // matrix is checked to start.
        items.add(new PdfLabeledBox(new PdfBounds(160, 260, 100, 40)));
        // drawn twice, centred on the same point; a box given no text draws none
        PdfTextLine centred = new PdfTextLine("Helvetica", 10, "Twice", new PdfPoint(150, 20));
        centred.setAlignment(PdfTextAlignment.CENTER);
        items.add(centred);
        items.add(centred);
        items.add(new PdfTextBox(new PdfBounds(20, 20, 50, 50), "Times-Roman", 12));
        // The red colour is checked twice: as the fill operator '1 0 0 rg' in the content and as
        // the pixel at the circle's centre, 60,180.
        items.add(new PdfCircle(new PdfPoint(60, 180), 30, PdfColorFactory.fromRgb(1, 0, 0), 2,
                PdfColorFactory.fromGray(0)));
        // The CMYK cyan is written with the 'k' operator. The point 200,170 lies inside the
        // triangle with corners 150,150, 250,150 and 200,230, where its colour is sampled.
        PdfPath triangle = new PdfPath(PdfColorFactory.fromCmyk(1, 0, 0, 0));
        triangle.moveTo(150, 150);
        triangle.lineTo(250, 150);
        triangle.lineTo(200, 230);
        triangle.close();
        items.add(triangle);
        // A shift of 100 in x draws the rectangle, set at x 0 to 60, at 100 to 160. So 30,50 stays
        // white and 130,50 is grey.
        items.add(new Transform(PdfTransform.translate(100, 0)));
        // Grey 0.5 renders near 0x80 in each channel, and the check allows 2 either way, with red
        // equal to blue.
        items.add(new PdfRectangle(new PdfBounds(0, 20, 60, 60), PdfColorFactory.fromGray(0.5)));
        File file = dir.resolve("shapes.pdf").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            doc.save(out);
        }

        try (PDDocument pdf = Loader.loadPDF(file)) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.contains("Heading line"), text);
            // wrapped to the box's width, paragraphs kept apart
            assertTrue(text.contains("one two three four five\nsix seven\nnext paragraph"), text);
            assertTrue(text.contains("Clipped away"), text);
            PDPage page = pdf.getPage(0);
            assertEquals(300, page.getMediaBox().getWidth(), 1e-6);
            String content = new String(page.getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
            // 'BT' straight after 'BT' would open a text object inside another. Equal numbers of
            // pieces when splitting on BT and on ET show that each one is closed.
            assertFalse(content.contains("BT\nBT"), content);
            assertEquals(content.split("BT\n", -1).length, content.split("ET\n", -1).length);
            assertTrue(content.contains("1 0 0 0 k\n") && content.contains("1 0 0 rg\n"), content);
            // Helvetica, Times-Roman and Courier are each listed once in the page's font
            // dictionary, although Helvetica is used by several items.
            assertEquals(3, page.getResources().getCOSObject().getCOSDictionary(COSName.FONT).size());

            BufferedImage image = new PDFRenderer(pdf).renderImage(0);
            assertEquals(0xff0000, rgb(image, 60, 180));
            int cyan = rgb(image, 200, 170);
            // A cyan converted from CMYK need not render as exact RGB, so only a low red and a
            // high blue are required.
            assertTrue((cyan >> 16) < 0x40 && (cyan & 0xff) > 0xc0, Integer.toHexString(cyan));
            // drawn after the transform: moved right
            assertEquals(0xffffff, rgb(image, 30, 50));
            int gray = rgb(image, 130, 50);
            assertTrue(Math.abs((gray & 0xff) - 0x80) < 3 && gray >> 16 == (gray & 0xff), Integer.toHexString(gray));
            assertTrue(content.contains(" re\nW n\n"), content);
            // the label is centred on its box
            assertTrue(content.contains("1 0 0 1 210 "), content);
            // Drawing the centred line twice leaves its stored location at 150, so centring does
            // not shift the point it keeps.
            assertEquals(150, centred.getLocation().getX());
            // the text box's lines end at its right edge
            assertEquals(140, lineEnds(pdf).get("six seven"), 0.5);
            assertEquals(140, lineEnds(pdf).get("next paragraph"), 0.5);
        }
        // text fitted to a width twice its own is stretched to 200%, however often it is fitted
        PdfTextLine fitted = new PdfTextLine("Helvetica", 10, "Fitted", new PdfPoint(0, 0));
        fitted.setAlignment(PdfTextAlignment.FIT_TO_BOUNDS);
        fitted.getTextStartOffset(50, 100);
        fitted.getTextStartOffset(50, 100);
        assertEquals(200, fitted.getHorizontalScaling());
    }

    // where each line of text ends
    static Map<String, Float> lineEnds(PDDocument pdf) throws IOException {
        Map<String, Float> ends = new HashMap<>();
        // An anonymous stripper overrides writeString, which it calls for each run of text. The
        // end is the last glyph's x plus its width, and a later run with the same text replaces
        // the earlier entry.
        new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                TextPosition last = positions.get(positions.size() - 1);
                ends.put(text, last.getXDirAdj() + last.getWidthDirAdj());
            }
        }.getText(pdf);
        return ends;
    }

    @Test
    void aTemplateIsWrittenOnceAndPlacedWhereverItIsUsed() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // The template is 20 by 20, so placing it in 40 by 40 bounds scales it by 2.
        DrawingTemplate template = new DrawingTemplate(new PdfBounds(0, 0, 20, 20));
        template.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 20, 20), PdfColorFactory.fromRgb(0, 0, 1)));
        template.getDrawingList().add(new PdfTextLine("Helvetica", 8, "T", new PdfPoint(5, 5)));
        // The template is registered in the document's resources under 'mark', and the shapes
        // refer to it by that name.
        doc.getResources().getTemplates().add("mark", template);
        for (int p = 0; p < 2; p++) {
            PdfGeneratedPage page = addPage(doc);
            for (int i = 0; i < 3; i++) {
                page.getDrawingList().add(new PdfTemplateShape("mark", new PdfBounds(20 + 60 * i, 100, 40, 40)));
            }
        }
        byte[] bytes = save(doc);
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        // The raw bytes hold '/Subtype /Form' exactly once, although six shapes on two pages place
        // the template.
        assertEquals(1, raw.split("/Subtype /Form", -1).length - 1, raw);

        try (PDDocument pdf = Loader.loadPDF(bytes)) {
            for (int p = 0; p < 2; p++) {
                PDPage page = pdf.getPage(p);
                // The first XObject name in the page's resources is taken, and the form's 20 wide
                // box shows it is the template.
                COSName name = page.getResources().getXObjectNames().iterator().next();
                PDFormXObject form = (PDFormXObject) page.getResources().getXObject(name);
                assertEquals(20, form.getBBox().getWidth(), 1e-6);
                // The form carries its own font resource for the 'T' it draws.
                assertEquals(1, form.getResources().getCOSObject().getCOSDictionary(COSName.FONT).size());
                String content = new String(page.getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
                // There is one Do operator for each of the page's three placements.
                assertEquals(3, content.split(" Do\n", -1).length - 1, content);
            }
            BufferedImage image = new PDFRenderer(pdf).renderImage(1);
            for (int i = 0; i < 3; i++) {
                // scaled to twice its size
                assertEquals(0x0000ff, rgb(image, 22 + 60 * i, 138));
                assertEquals(0xffffff, rgb(image, 62 + 60 * i, 120));
            }
            // There are three placements on each of two pages, so six 'T's are extracted, and
            // splitting on 'T' counts no other capital T.
            assertEquals(6, new PDFTextStripper().getText(pdf).split("T", -1).length - 1);
        }
    }

    @Test
    void renderingReportsItsProgressPageByPage() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        addPage(doc).getDrawingList().add(new PdfTextLine("Helvetica", 10, "first", new PdfPoint(10, 10)));
        addPage(doc).getDrawingList().add(new PdfTextLine("Helvetica", 10, "second", new PdfPoint(10, 10)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        // The renderer writes into an ImageIO stream over the byte buffer. The stream is closed
        // before the bytes are parsed, so everything written reaches the buffer.
        GeneratedDocumentRenderer renderer = new GeneratedDocumentRenderer(stream);
        List<int[]> events = new ArrayList<>();
        // Each event is recorded as the index it reports and the page count.
        renderer.addDocumentProgressListener(e -> events.add(new int[] {e.getIndex(), e.getCount()}));
        renderer.render(doc);
        stream.close();
        // the start, each page's start and end, the end
        int[][] expected = {{0, 2}, {0, 2}, {0, 2}, {1, 2}, {1, 2}, {2, 2}};
        assertEquals(expected.length, events.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], events.get(i));
        }
        try (PDDocument pdf = Loader.loadPDF(out.toByteArray())) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    void aPageThatFailsToRenderLeavesNothingWritten() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // The font name is unknown, so rendering the page throws.
        addPage(doc).getDrawingList().add(new PdfTextLine("NoSuchFont", 10, "text", new PdfPoint(10, 10)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertThrows(RuntimeException.class, () -> doc.save(out));
        // A failed save must leave not a single byte in the stream, not even a header.
        assertEquals(0, out.size());
        // a template of that name is missing
        PdfGeneratedDocument other = new PdfGeneratedDocument();
        addPage(other).getDrawingList().add(new PdfTemplateShape("none", new PdfBounds(0, 0, 10, 10)));
        // A template name with nothing registered under it fails with the library's PdfException.
        assertThrows(PdfException.class, () -> save(other));
    }
}
