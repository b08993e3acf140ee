/*
 * Checks that form fields built with the generating layer survive a save and come back intact,
 * both when PDFBox reads the file and when the library's own mid-level reader imports it. The
 * first test builds a checkbox group with two children plus a required top-level box, saves the
 * document, and inspects names, states, appearance dictionaries and rendered pixels through
 * PDFBox. It then re-imports the AcroForm with importFormElements and walks the resulting FormNode
 * tree breadth first. The second test goes the other way: PDFBox writes fields whose dictionaries
 * are also their widgets, and the import must still yield one field object for each.
 */
package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.FormField;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.FormNode;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

class GeneratedFormTest {

    @Test
    void checkBoxesInAFieldTreeGoToTheAcroFormAndComeBackBreadthFirst() throws IOException {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        // The page is 200 by 200 points; box places each checkbox at x = 20, 80 or 140 and y =
        // 100, 40 points square, which is the geometry darkPixels relies on.
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 200));
        doc.getPages().add(page);
        // group has no widget of its own, so its children get qualified names such as "group.a".
        GenericFormField group = new GenericFormField();
        group.setFieldName("group");
        // Only a is checked; b keeps the state it was created with, which the reread expects to be
        // cleared.
        CheckboxWidgetAnnotation a = box(doc, group, page, "a", 20);
        a.setValue(CheckboxWidgetAnnotation.getCheckedValue());
        box(doc, group, page, "b", 80);
        // A null parent leaves solo a top-level field, so its full name is just "solo".
        CheckboxWidgetAnnotation solo = box(doc, null, page, "solo", 140);
        solo.setIsFieldRequired(true);
        // Only the two roots go into the form's field list; a and b are reached through group's
        // child list.
        doc.getForm().getFields().addAll(Arrays.asList(group, solo));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        byte[] pdf = out.toByteArray();

        try (PDDocument read = Loader.loadPDF(pdf)) {
            PDAcroForm form = read.getDocumentCatalog().getAcroForm(null);
            PDCheckBox readA = (PDCheckBox) form.getField("group.a");
            assertTrue(readA.isChecked());
            assertFalse(((PDCheckBox) form.getField("group.b")).isChecked());
            assertTrue(form.getField("solo").isRequired());
            PDAnnotationWidget widget = readA.getWidgets().get(0);
            // The widget's appearance state must name the on state, the same name that a checked
            // box's state dictionaries use.
            assertEquals(COSName.getPDFName("Yes"), widget.getAppearanceState());
            // Both the normal and down appearances hold two states, one for checked and one for
            // cleared.
            assertEquals(2, widget.getAppearance().getNormalAppearance().getSubDictionary().size());
            assertEquals(2, widget.getAppearance().getDownAppearance().getSubDictionary().size());
            // the checked appearance has the check mark in its box, the cleared one only the box
            BufferedImage image = new PDFRenderer(read).renderImageWithDPI(0, 288);
            // Box a (checked, at x 20) must show more than twice as many dark pixels as box b
            // (cleared, at x 80).
            assertTrue(darkPixels(image, 20) > 2 * darkPixels(image, 80));
        }

        PdfDocument ml = new PdfDocument(new ByteArrayImageInputStream(pdf));
        // Here the AcroForm entry is cast straight to DelayableObject, because this writer stores
        // it inline; the second test instead has to resolve a PdfIndirectObject.
        DelayableObject acroForm = (DelayableObject) ml.getCatalog().getExtraEntries().get("AcroForm");
        ObjectList fields = new ObjectList();
        // The Fields array comes back as Object[] and is copied into an ObjectList, the type
        // importFormElements takes.
        fields.addAll(Arrays.asList((Object[]) acroForm.getExtraEntries().get("Fields")));
        PdfForm form = new PdfForm();
        // root wraps the AcroForm dictionary itself, so the walk below reports it as "root"
        // because it carries no field name.
        FormNode root = new FormNode(acroForm);
        // This fills form.getFields() with the top-level fields in array order, with their
        // children below them, and hangs a FormNode for each field under root.
        PdfGeneratedDocument.importFormElements(form, ml, root, fields, form.getFields());
        GenericFormField groupBack = (GenericFormField) form.getFields().get(0);
        CheckboxWidgetAnnotation aBack = (CheckboxWidgetAnnotation) groupBack.getChildFields().get(0);
        // The full name is rebuilt from the parent chain and matches the "group.a" that PDFBox
        // reported.
        assertEquals("group.a", aBack.getFieldFullName());
        assertEquals(CheckboxWidgetAnnotation.getCheckedValue(), aBack.getValue());
        assertEquals(CheckboxWidgetAnnotation.getClearedValue(), ((CheckboxWidgetAnnotation) groupBack.getChildFields().get(1)).getValue());
        assertTrue(((CheckboxWidgetAnnotation) form.getFields().get(1)).getIsFieldRequired());
        List<String> order = new ArrayList<>();
        // Breadth first, so both top-level fields come before a and b, which are children of
        // group.
        for (Object node : new BFNodeVisitor(root)) {
            Object value = ((FormNode) node).getValue();
            // A node holds either a FormField or a FormField2, and both give the partial name
            // through getT; the root's value is neither.
            order.add(value instanceof FormField ? ((FormField) value).getT()
                    : value instanceof FormField2 ? ((FormField2) value).getT() : "root");
        }
        assertEquals(List.of("root", "group", "solo", "a", "b"), order);
    }

    @Test
    void fieldsMergedWithTheirWidgetAreImported() throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDTextField text = new PDTextField(form);
            text.setPartialName("name");
            PDCheckBox box = new PDCheckBox(form);
            box.setPartialName("box");
            form.getFields().addAll(List.of(text, box));
            // PDFBox gives each new field a single widget that shares the field's dictionary;
            // putting those widgets on the page makes each dictionary a field and an annotation at
            // once.
            page.getAnnotations().addAll(List.of(text.getWidgets().get(0), box.getWidgets().get(0)));
            // NO_COMPRESSION writes every object as a plain indirect object instead of packing
            // objects into compressed object streams.
            doc.save(file, CompressParameters.NO_COMPRESSION);
        }

        PdfDocument ml = new PdfDocument(new ByteArrayImageInputStream(file.toByteArray()));
        PdfIndirectObject ref = (PdfIndirectObject) ml.getCatalog().getExtraEntries().get("AcroForm");
        // Here the catalog entry is a reference, so it is resolved to the AcroForm dictionary
        // before Fields is read.
        DelayableObject acroForm = (DelayableObject) ml.getObject(ref.getId(), ref.getGeneration(), DelayableObject.class);
        ObjectList fields = new ObjectList();
        fields.addAll(Arrays.asList((Object[]) acroForm.getExtraEntries().get("Fields")));
        PdfForm form = new PdfForm();
        PdfGeneratedDocument.importFormElements(form, ml, new FormNode(acroForm), fields, form.getFields());
        // Two fields, not four: each merged field-and-widget dictionary is imported once.
        assertEquals(2, form.getFields().size());
        assertEquals("name", ((TextFormField) form.getFields().get(0)).getFieldName());
        assertTrue(form.getFields().get(1) instanceof CheckboxWidgetAnnotation);
    }

    /**
     * Builds a 40 by 40 point checkbox at (left, 100), links it to parent in both directions when
     * a parent is given, and adds it to the page as an annotation.
     */
    private static CheckboxWidgetAnnotation box(PdfGeneratedDocument doc, BaseFormField parent, PdfGeneratedPage page,
            String name, double left) {
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(doc.getResources(), new PdfBounds(left, 100, 40, 40),
                name, null, null);
        if (parent != null) {
            parent.getChildFields().add(box);
            box.setParentField(parent);
        }
        page.getAnnotations().add(box);
        return box;
    }

    // the dark pixels inside the frame of the box at left, on a page rendered at 288 dpi
    private static int darkPixels(BufferedImage image, int left) {
        int count = 0;
        // x runs from left + 4 to left + 36 points, times 4 pixels a point; for left 20 that is
        // pixel columns 96 to 143.
        for (int x = (left + 4) * 4; x < (left + 36) * 4; x++) {
            // Image rows count down from the top, so on the 200-point page PDF y from 104 to 136
            // becomes rows (200 - 136) * 4 = 256 to (200 - 104) * 4 = 384.
            for (int y = (200 - 136) * 4; y < (200 - 104) * 4; y++) {
                // Only the low byte, the blue channel, is tested; a value under 128 counts as
                // dark.
                count += (image.getRGB(x, y) & 0xff) < 0x80 ? 1 : 0;
            }
        }
        return count;
    }
}
