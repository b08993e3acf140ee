package com.ixleza.pdfdoc.midlevel;

import static com.ixleza.pdfdoc.midlevel.ActionsTest.list;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.jupiter.api.Test;

class AnnotationsTest {

    @Test
    void textStampSquareCircleAndSoundAnnotationsGoToThePageAndBack() throws IOException {
        TextAnnotation text = new TextAnnotation("Hello", "Ann");
        text.setOpen(true);
        StampAnnotation draft = new StampAnnotation();
        StampAnnotation approved = new StampAnnotation(PdfName2.fromString("Approved"));
        ShapeAnnotation square = new ShapeAnnotation(new Rectangle2D.Float(10, 20, 50, 40));
        square.setIC(Color.RED);
        square.setRD(new Rectangle2D.Float(1, 2, 3, 4));
        ShapeAnnotation circle = new ShapeAnnotation();
        circle.setDrawAsEllipse(true);
        circle.setICArray(new double[] {0.5});
        SoundAnnotation speaker = new SoundAnnotation();
        speaker.setName(SoundAnnotation.defaultName());
        SoundAnnotation mic = new SoundAnnotation();
        mic.setName("Mic");
        Object[] annots = {text, draft, approved, square, circle, speaker, mic};
        PdfDocument2 catalog = new PdfDocument2();
        PdfPage page = new PdfPage();
        page.getExtraEntries().put("Annots", list(annots));
        catalog.getPages().getKids().add(page);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        byte[] pdf = ActionsTest.write(catalog, new PdfDocumentWriter(out), out, annots);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            List<PDAnnotation> read = doc.getPage(0).getAnnotations();
            PDAnnotationText readText = (PDAnnotationText) read.get(0);
            assertEquals("Hello", readText.getContents());
            assertEquals("Ann", readText.getTitlePopup());
            assertEquals("Note", readText.getName());
            assertTrue(readText.getOpen());
            assertNull(read.get(1).getCOSObject().getItem(COSName.NAME));
            assertEquals("Approved", ((PDAnnotationRubberStamp) read.get(2)).getName());
            PDAnnotationSquare readSquare = (PDAnnotationSquare) read.get(3);
            assertArrayEquals(new float[] {1, 0, 0}, readSquare.getInteriorColor().getComponents());
            assertArrayEquals(new float[] {1, 2, 4, 6}, readSquare.getRectDifferences());
            assertEquals(60, readSquare.getRectangle().getUpperRightX());
            assertArrayEquals(new float[] {0.5f}, ((PDAnnotationCircle) read.get(4)).getInteriorColor().getComponents());
            assertEquals("Sound", read.get(5).getSubtype());
            assertNull(read.get(5).getCOSObject().getItem(COSName.NAME));
            assertEquals("Mic", read.get(6).getCOSObject().getNameAsString(COSName.NAME));
        }

        PdfDocument doc = ActionsTest.read(pdf);
        Object[] refs = (Object[]) doc.getCatalog().getPages().getKids().get(0).getExtraEntries().get("Annots");
        Class<?>[] types = {TextAnnotation.class, StampAnnotation.class, StampAnnotation.class, ShapeAnnotation.class,
            ShapeAnnotation.class, SoundAnnotation.class, SoundAnnotation.class};
        Object[] back = new Object[refs.length];
        for (int i = 0; i < refs.length; i++) {
            back[i] = doc.getObject(((PdfIndirectObject) refs[i]).getId(), 0, types[i]);
        }
        TextAnnotation readText = (TextAnnotation) back[0];
        assertEquals("Hello", readText.getContents());
        assertEquals("Ann", readText.getT());
        assertTrue(readText.getOpen());
        assertEquals("Draft", ((StampAnnotation) back[1]).getName());
        assertEquals("Approved", ((StampAnnotation) back[2]).getName());
        ShapeAnnotation readSquare = (ShapeAnnotation) back[3];
        assertArrayEquals(new double[] {1, 0, 0}, readSquare.getICArray());
        assertEquals(new Rectangle2D.Float(1, 2, 3, 4), readSquare.getRD());
        assertEquals(new Rectangle2D.Float(10, 20, 50, 40), readSquare.getRect());
        assertEquals(AnnotationSubtype.SQUARE, readSquare.getSubtype());
        assertEquals(AnnotationSubtype.CIRCLE, ((ShapeAnnotation) back[4]).getSubtype());
        assertEquals("Mic", ((SoundAnnotation) back[6]).getName());
    }

    @Test
    void aSoundAnnotationReadsItsSoundStream() throws IOException {
        PdfBytes pdf = new PdfBytes("%PDF-1.4");
        pdf.obj(1, "<< /Type /Catalog /Pages 2 0 R >>");
        pdf.obj(2, "<< /Type /Pages /Kids [] /Count 0 >>");
        pdf.obj(3, "<< /Type /Annot /Subtype /Sound /Rect [0 0 20 20] /Sound 4 0 R >>");
        pdf.stream(4, "/Type /Sound /R 8000", PdfBytes.ascii("\u0001\u0002\u0003"));
        pdf.xref("<< /Size 5 /Root 1 0 R >>");
        SoundAnnotation sound = (SoundAnnotation) ActionsTest.read(pdf.toBytes()).getObject(3, 0, SoundAnnotation.class);
        assertEquals("\u0001\u0002\u0003", sound.getSound().readToEnd());
        assertEquals(8000, sound.getSound().getR());
    }
}
