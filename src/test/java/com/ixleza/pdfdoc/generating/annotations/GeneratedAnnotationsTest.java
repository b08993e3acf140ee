/*
 * Saves a caret annotation with a review state and a free text box annotation, then reads the PDF
 * with PDFBox to check the entries written. It then reads the same bytes with the library's mid
 * level reader and rebuilds both annotations to check that their values come back. A second test
 * validates annotations holding values a PDF cannot carry, repairs each reported problem as minor,
 * and checks that validation then reports none.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairSeverity;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCaret;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.junit.jupiter.api.Test;

class GeneratedAnnotationsTest {

    @Test
    void aCaretInReviewAndATextBoxGoToThePageAndComeBack() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 300, 400));
        doc.getPages().add(page);
        CaretAnnotation caret = new CaretAnnotation(new PdfBounds(10, 10, 20, 30));
        // Against the rect 10,10 sized 20 by 30, this inset gives left 12-10=2, bottom 14-10=4,
        // right 30-26=4 and top 40-34=6.
        caret.setInsetArea(new PdfBounds(12, 14, 14, 20));
        caret.setSymbol(CaretSymbol.PARAGRAPH);
        // The review state is read back as a separate text annotation that replies to the caret,
        // which is why the page ends up with three annotations.
        caret.setReviewState(new GeneralReview(), GeneralReview.getAcceptedStateIndex());
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(50, 100, 200, 80), "Note text");
        box.setTextAlignment(AnnotationTextAlignment.CENTER);
        box.setDefaultRichTextStyleString("font: 12pt Helvetica");
        BorderStyle border = new BorderStyle();
        border.setWidth(2);
        border.setStyleKind(BorderStyleKind.DASHED);
        border.setDashPattern(new double[] {4, 2});
        box.setBorderStyle(border);
        box.setEffect(new BorderEffect(true, 1));
        // Given the points 20,60, then 50,120, then 30,90, the written callout array lists 20,60,
        // 30,90, 50,120, so the third point given comes second.
        box.setCalloutLine(new ThreePointCalloutLine(new PdfPoint(20, 60), new PdfPoint(50, 120), new PdfPoint(30, 90)));
        page.getAnnotations().add(caret);
        page.getAnnotations().add(box);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        byte[] pdf = out.toByteArray();

        try (PDDocument read = Loader.loadPDF(pdf)) {
            PDPage readPage = read.getPage(0);
            List<PDAnnotation> annots = readPage.getAnnotations();
            // The annotations come back in the order caret, its review note, then the free text
            // box.
            assertEquals(3, annots.size());
            PDAnnotationCaret readCaret = (PDAnnotationCaret) annots.get(0);
            assertEquals("P", readCaret.getCOSObject().getNameAsString("Sy"));
            // left, top, right, bottom
            assertArrayEquals(new float[] {2, 6, 4, 4}, readCaret.getRectDifferences());
            PDAnnotationText state = (PDAnnotationText) annots.get(1);
            assertEquals("Review", state.getStateModel());
            assertEquals("Accepted", state.getState());
            assertEquals(readCaret.getCOSObject(), state.getInReplyTo().getCOSObject());
            PDAnnotationFreeText text = (PDAnnotationFreeText) annots.get(2);
            assertEquals("Note text", text.getContents());
            // A Q of 1 means centred text.
            assertEquals(1, text.getQ());
            assertEquals("FreeText", text.getIntent());
            assertEquals("font: 12pt Helvetica", text.getDefaultStyleString());
            // The default appearance names font F1 at size 10, which the page's resources map to
            // Helvetica. The 12pt in the style string does not change it.
            assertEquals("/F1 10 Tf", text.getDefaultAppearance().trim());
            assertEquals("Helvetica", readPage.getResources().getFont(COSName.getPDFName("F1")).getName());
            PDBorderStyleDictionary bs = text.getBorderStyle();
            assertEquals(2, bs.getWidth());
            assertEquals("D", bs.getStyle());
            assertArrayEquals(new float[] {4, 2}, bs.getDashStyle().getDashArray());
            assertEquals("C", text.getBorderEffect().getStyle());
            assertEquals(1, text.getBorderEffect().getIntensity());
            assertArrayEquals(new float[] {20, 60, 30, 90, 50, 120}, text.getCallout());
        }

        // The same bytes are read with the mid level reader. The page's Annots entry comes back as
        // an array of references, with the text box at index 2 because the review note sits at 1.
        PdfDocument ml = new PdfDocument(new ByteArrayImageInputStream(pdf));
        PdfPage mlPage = ml.getCatalog().getPages().getKids().get(0).getPage();
        Object[] refs = (Object[]) mlPage.getExtraEntries().get("Annots");
        CaretAnnotation caretBack = new CaretAnnotation();
        // The caret is rebuilt against the generated page and the document's resources, and null
        // is passed as the last argument.
        caretBack.initializeFromMLAnnot(page, doc.getResources(), ml, mlPage, read(ml, refs[0], CaretAnnotation.class), null);
        assertEquals(CaretSymbol.PARAGRAPH, caretBack.getSymbol());
        assertBounds(new PdfBounds(12, 14, 14, 20), caretBack.getInsetArea());
        assertEquals(GeneralReview.getAcceptedStateIndex(), caretBack.getReviewState());
        TextBoxAnnotation boxBack = new TextBoxAnnotation();
        boxBack.initializeFromMLAnnot(page, doc.getResources(), ml, mlPage, read(ml, refs[2], TextBoxAnnotation.class), null);
        // The bounds are compared within 1e-4 after the round trip through the file.
        assertBounds(box.getBounds(), boxBack.getBounds());
        assertEquals(AnnotationTextAlignment.CENTER, boxBack.getTextAlignment());
        assertEquals("font: 12pt Helvetica", boxBack.getDefaultRichTextStyleString());
        assertEquals("F1", boxBack.getDefaultTextAppearance().getFontName());
        assertEquals(10, boxBack.getDefaultTextAppearance().getFontSize());
        assertEquals(BorderStyleKind.DASHED, boxBack.getBorderStyle().getStyleKind());
        assertEquals(List.of(4.0, 2.0), list(boxBack.getBorderStyle().getDashPattern()));
        assertTrue(boxBack.getEffect().isCloudy());
        assertArrayEquals(box.getCalloutLine().toDoubleArray(), boxBack.getCalloutLine().toDoubleArray());
        assertEquals(AnnotationIntent.FREE_TEXT, boxBack.getIntent());
    }

    // the annotation of a reference, read as the dictionary the annotation class makes
    private static AnnotationBase read(PdfDocument ml, Object ref, Class<? extends BaseAnnotation> type) {
        try {
            // The annotation class is made with its no-argument constructor only to learn, from
            // makeFinalAnnot, which mid level class it writes. The object is then read by its id
            // and generation 0 as that class, and any reflection failure fails the test.
            Class<?> mlType = type.getDeclaredConstructor().newInstance().makeFinalAnnot().getClass();
            return (AnnotationBase) ml.getObject(((PdfIndirectObject) ref).getId(), 0, mlType);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Double> list(Iterable<Double> values) {
        // Copies the iterable into a list so it can be compared with List.of.
        List<Double> result = new java.util.ArrayList<>();
        values.forEach(result::add);
        return result;
    }

    private static void assertBounds(PdfBounds expected, PdfBounds actual) {
        // Compares left, bottom, width and height within 1e-4.
        assertArrayEquals(new double[] {expected.getLeft(), expected.getBottom(), expected.getWidth(), expected.getHeight()},
                new double[] {actual.getLeft(), actual.getBottom(), actual.getWidth(), actual.getHeight()}, 1e-4);
    }

    @Test
    void validationReportsWhatAPdfCannotCarryAndTheRepairsMendIt() {
        CaretAnnotation caret = new CaretAnnotation(new PdfBounds(10, 10, 20, 30));
        // The inset area of 50 by 50 is larger than the caret's 20 by 30, and the repair leaves it
        // empty.
        caret.setInsetArea(new PdfBounds(0, 0, 50, 50));
        BorderStyle border = new BorderStyle();
        // A negative width is repaired to 1, and the NaN dash entry is dropped, leaving only 3.
        border.setWidth(-1);
        border.setDashPattern(new double[] {3, Double.NaN});
        caret.setBorderStyle(border);
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(0, 0, 100, 20), "text");
        // A null default appearance is repaired to one naming Helvetica.
        box.setDefaultTextAppearance(null);
        ProblemList problems = new ProblemList();
        caret.validate(problems, caret.makeRepairContext(null));
        box.validate(problems, box.makeRepairContext(null));
        // There are four problems, one for each of the four values set wrong above.
        assertEquals(4, problems.size());
        for (Object problem : problems) {
            assertEquals(RepairSeverity.MINOR, ((PdfRepairConsequences) ((Problem<?, ?>) problem).getConsequences()).getSeverity());
            ((Problem<?, ?>) problem).repair();
        }
        assertTrue(caret.getInsetArea().isEmpty());
        assertEquals(1, border.getWidth());
        assertEquals(List.of(3.0), list(border.getDashPattern()));
        assertEquals("Helvetica", box.getDefaultTextAppearance().getFontName());
        // The problems are cleared first, so the count after validating again covers only what is
        // left after the repairs.
        problems.clear();
        caret.validate(problems, caret.makeRepairContext(null));
        box.validate(problems, box.makeRepairContext(null));
        assertEquals(0, problems.size());
    }
}
