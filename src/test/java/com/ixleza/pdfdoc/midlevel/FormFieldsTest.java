/*
 * Round-trips an AcroForm field hierarchy: a typeless parent "person", a required read-only text
 * field "name", and a widget as name's kid. The test writes them with the page's /Annots and the
 * catalog's /AcroForm, checks through PDFBox that "person.name" has its values, flags and widget,
 * then reads each level back via getObject by reference. A second test checks when a missing /FT
 * counts as invalid.
 */
package com.ixleza.pdfdoc.midlevel;

import static com.ixleza.pdfdoc.midlevel.ActionsTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.EnumSet;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.Test;

class FormFieldsTest {

    @Test
    void fieldsAndTheirWidgetGoToTheFormAndBack() throws IOException {
        FormField person = new FormField();
        person.setT("person");
        // The parent only groups its kid, so it has no field type of its own.
        person.setFT(null);
        FormField name = new FormField();
        name.setT("name");
        name.setFT(FormFieldType.TEXT);
        name.setFf(EnumSet.of(FormFieldFlag.REQUIRED, FormFieldFlag.READ_ONLY));
        name.setV("Ann");
        name.setDV("Bob");
        name.setParent(person);
        // Links are set in both directions, parent on the child and kids on the parent.
        person.setKids(list(name));
        FormField2 widget = new FormField2();
        widget.setRect(new Rectangle2D.Float(10, 20, 100, 15));
        widget.setH(HighlightMode.P);
        widget.setRV("<p>Ann</p>");
        widget.setParent(name);
        name.setKids(list(widget));
        // The widget has no T, so the full name comes from the ancestors' T values joined by dots:
        // "person" + "." + "name".
        assertEquals("person.name", widget.getFieldFullName());

        PdfDocument2 catalog = new PdfDocument2();
        PdfPage page = new PdfPage();
        page.getExtraEntries().put("Annots", list(widget));
        catalog.getPages().getKids().add(page);
        DelayableObject form = new DelayableObject();
        form.getExtraEntries().put("Fields", list(person));
        catalog.getExtraEntries().put("AcroForm", form);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        byte[] pdf = ActionsTest.write(catalog, new PdfDocumentWriter(out), out, person, widget);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDAcroForm acroForm = doc.getDocumentCatalog().getAcroForm(null);
            PDTextField field = (PDTextField) acroForm.getField("person.name");
            assertEquals("Ann", field.getValue());
            assertEquals("Bob", field.getDefaultValue());
            assertTrue(field.isRequired() && field.isReadOnly());
            // The width comes from the Rectangle2D width of 100.
            assertEquals(100, field.getWidgets().get(0).getRectangle().getWidth());
        }

        PdfDocument doc = ActionsTest.read(pdf);
        DelayableObject readForm = (DelayableObject) doc.getCatalog().getExtraEntries().get("AcroForm");
        PdfIndirectObject personRef = (PdfIndirectObject) ((Object[]) readForm.getExtraEntries().get("Fields"))[0];
        FormField readPerson = (FormField) doc.getObject(personRef.getId(), 0, FormField.class);
        // Kids come back as indirect references and must be resolved one by one with the wanted
        // class.
        PdfIndirectObject nameRef = (PdfIndirectObject) readPerson.getKids().get(0);
        FormField readName = (FormField) doc.getObject(nameRef.getId(), 0, FormField.class);
        assertEquals(FormFieldType.TEXT, readName.getFT());
        assertEquals(EnumSet.of(FormFieldFlag.REQUIRED, FormFieldFlag.READ_ONLY), readName.getFf());
        assertEquals("Ann", readName.getV());
        assertEquals("Bob", readName.getDV());
        PdfIndirectObject widgetRef = (PdfIndirectObject) readName.getKids().get(0);
        FormField2 readWidget = (FormField2) doc.getObject(widgetRef.getId(), 0, FormField2.class);
        assertEquals("person.name", readWidget.getFieldFullName());
        assertEquals(HighlightMode.P, readWidget.getH());
        assertEquals("<p>Ann</p>", readWidget.getRV());
        // The rectangle round-trips as x, y, width, height: 10, 20, 100, 15.
        assertEquals(new Rectangle2D.Float(10, 20, 100, 15), readWidget.getRect());
    }

    @Test
    void aMissingTypeIsValidOnlyInAWidget() {
        PdfDictionary widget = new PdfDictionary();
        widget.put("Subtype", new PdfName("Widget"));
        PdfDocument doc = ActionsTest.read(pdfWithCatalog());
        FormField merged = DelayableObject.fromFilePdfDict(doc, widget, FormField.class, null);
        FormField plain = DelayableObject.fromFilePdfDict(doc, new PdfDictionary(), FormField.class, null);
        // This is a fresh String instance, not the same object as the "FT" literal.
        String key = new String("FT");
        // A dictionary with Subtype Widget may lack FT. An empty dictionary may not.
        assertFalse(merged.invalidNullProperty(doc, widget, key, new PdfPropertyDescriptor(), null));
        assertTrue(plain.invalidNullProperty(doc, new PdfDictionary(), key, new PdfPropertyDescriptor(), null));
    }

    /**
     * This is a minimal file, just a catalog and an empty page tree, so that PdfDocument can open
     * it.
     */
    private static byte[] pdfWithCatalog() {
        PdfBytes pdf = new PdfBytes("%PDF-1.4");
        pdf.obj(1, "<< /Type /Catalog /Pages 2 0 R >>");
        pdf.obj(2, "<< /Type /Pages /Kids [] /Count 0 >>");
        pdf.xref("<< /Size 3 /Root 1 0 R >>");
        return pdf.toBytes();
    }
}
