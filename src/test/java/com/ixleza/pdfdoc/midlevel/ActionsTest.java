/*
 * Round-trips document JavaScript and named, reset-form, submit-form and thread actions through
 * the mid-level writer, checks the written bytes with PDFBox, and reads them back with PdfDocument
 * to compare. A further test reads JavaScript kept in a compressed stream from a file assembled by
 * hand. write, read and list are shared helpers that build the document, parse bytes and wrap
 * items in an ObjectList.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.actions.PdfJavaScriptActionList;
import com.ixleza.pdfdoc.actions.PdfJavaScriptActionListCollection;
import com.ixleza.pdfdoc.internals.ObjectList;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionResetForm;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionSubmitForm;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionThread;
import org.junit.jupiter.api.Test;

class ActionsTest {

    /** Writes a one-page document; the objects given are written as indirect objects. */
    static byte[] write(PdfDocument2 catalog, PdfDocumentWriter writer, MemoryImageOutputStream out,
            Object... indirect) throws IOException {
        // A blank page is added only when the caller gave none, so every written document has a
        // page tree with at least one page.
        if (catalog.getPages().getKids().isEmpty()) {
            catalog.getPages().getKids().add(new PdfPage());
        }
        for (Object obj : indirect) {
            // getReference is called only for its effect of marking each object for writing as an
            // indirect object.
            writer.getReference(obj);
        }
        writer.writeDocument(catalog, true);
        byte[] bytes = new byte[(int) out.length()];
        // The position goes back to the start before the bytes just written are copied out in
        // full.
        out.seek(0);
        out.readFully(bytes);
        return bytes;
    }

    static PdfDocument read(byte[] pdf) {
        return new PdfDocument(new ByteArrayImageInputStream(pdf));
    }

    static ObjectList list(Object... items) {
        ObjectList list = new ObjectList();
        list.addAll(Arrays.asList(items));
        return list;
    }

    @Test
    void documentScriptsGoToTheNameTreeAsChainsAndBack() throws IOException {
        // The two scripts added under "init" form one chain; "other" holds a single script.
        PdfJavaScriptActionListCollection scripts = new PdfJavaScriptActionListCollection();
        scripts.add("init", new PdfJavaScriptAction("var a = 1;"));
        scripts.add("init", new PdfJavaScriptAction("app.alert(a);"));
        scripts.add("other", new PdfJavaScriptAction("x()"));
        PdfDocument2 catalog = new PdfDocument2();
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        catalog.setNames(new NameDictionary());
        // The tree is built with the same writer that writes the document afterwards.
        catalog.getNames().setJavaScript(scripts.toMLPdfJavaScriptActionTree(catalog, writer));
        byte[] pdf = write(catalog, writer, out);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            Map<String, PDActionJavaScript> names = doc.getDocumentCatalog().getNames().getJavaScript().getNames();
            assertEquals(List.of("init", "other"), List.copyOf(names.keySet()));
            PDActionJavaScript init = names.get("init");
            assertEquals("var a = 1;", init.getAction());
            // The second "init" script is written as the /Next of the first, not as a separate
            // name entry.
            assertEquals("app.alert(a);", ((PDActionJavaScript) init.getNext().get(0)).getAction());
        }

        PdfDocument doc = read(pdf);
        PdfJavaScriptActionListCollection back = PdfJavaScriptActionListCollection.fromMLPdfJavaScriptActionTree(doc,
                doc.getCatalog().getNames().getJavaScript());
        assertEquals(List.of("init", "other"), List.copyOf(back.keySet()));
        PdfJavaScriptActionList init = back.get("init");
        // Reading back turns that chain into a two-item list again.
        assertEquals(2, init.size());
        assertEquals("var a = 1;", init.get(0).getCode());
        assertEquals("app.alert(a);", init.get(1).getCode());
        assertEquals("x()", back.get("other").get(0).getCode());
    }

    @Test
    void aScriptInAStreamIsRead() {
        // The file holds a catalog, an empty page tree, and an action whose /JS points to a
        // Flate-compressed stream and whose /Next is an inline action with /JS as a string.
        PdfBytes pdf = new PdfBytes("%PDF-1.4");
        pdf.obj(1, "<< /Type /Catalog /Pages 2 0 R >>");
        pdf.obj(2, "<< /Type /Pages /Kids [] /Count 0 >>");
        pdf.obj(3, "<< /S /JavaScript /JS 4 0 R /Next << /S /JavaScript /JS (two()) >> >>");
        pdf.stream(4, "/Filter /FlateDecode", PdfBytes.deflate(PdfBytes.ascii("one()")));
        pdf.xref("<< /Size 5 /Root 1 0 R >>");
        PdfDocument doc = read(pdf.toBytes());
        PdfActionList actions = new PdfActionList();
        // The action and the one in its /Next are appended to actions in chain order.
        PdfAction.FromMLPdfAction(doc, (Action) doc.getObject(3, 0, Action.class), actions);
        assertEquals(2, actions.size());
        assertEquals("one()", ((PdfJavaScriptAction) actions.get(0)).getCode());
        assertEquals("two()", ((PdfJavaScriptAction) actions.get(1)).getCode());
    }

    @Test
    void namedResetSubmitAndThreadActionsGoToThePdfAndBack() throws IOException {
        FormField field = new FormField();
        field.setT("name");
        field.setFT(FormFieldType.TEXT);
        NamedAction named = new NamedAction();
        named.setN(NamedAction.NEXT_PAGE);
        ResetFormAction reset = new ResetFormAction();
        // A Fields list can mix a field name string with a field dictionary.
        reset.setFields(list("name", field));
        reset.setFlags(EnumSet.of(FormActionFlag.INCLUDE_EXCLUDE));
        // The URI contains "a/..", which the written file specification no longer has.
        SubmitFormAction submit = new SubmitFormAction(URI.create("http://127.0.0.1/a/../form"));
        submit.setFields(list(field));
        submit.setFlags(EnumSet.of(FormActionFlag.EXPORT_FORMAT, FormActionFlag.GET_METHOD));
        ThreadReference byIndex = new ThreadReference();
        byIndex.setF("other.pdf");
        // This reference selects a thread in another file by index; PDFBox reads /B back as the
        // integer 2.
        byIndex.setBIndex(2);
        ThreadReference byBead = new ThreadReference();
        // This reference selects a bead dictionary instead of an index.
        DelayableObject bead = new DelayableObject();
        bead.getExtraEntries().put("Type", new PdfName("Bead"));
        byBead.setB(bead);
        // Four actions are chained after the named one, in this order.
        named.setNext(list(reset, submit, byIndex, byBead));
        PdfDocument2 catalog = new PdfDocument2();
        catalog.getExtraEntries().put("OpenAction", named);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // Passing named makes it an indirect object, so the catalog's OpenAction is a reference
        // that must be resolved when read back.
        byte[] pdf = write(catalog, new PdfDocumentWriter(out), out, named);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDActionNamed open = (PDActionNamed) doc.getDocumentCatalog().getOpenAction();
            assertEquals("NextPage", open.getN());
            List<PDAction> next = open.getNext();
            PDActionResetForm readReset = (PDActionResetForm) next.get(0);
            // INCLUDE_EXCLUDE is bit value 1 in /Flags; below, EXPORT_FORMAT and GET_METHOD give 4
            // | 8 = 12.
            assertEquals(1, readReset.getFlags());
            assertEquals(2, readReset.getFields().size());
            PDActionSubmitForm readSubmit = (PDActionSubmitForm) next.get(1);
            assertEquals("http://127.0.0.1/form", readSubmit.getFile().getFile());
            assertEquals(4 | 8, readSubmit.getFlags());
            assertEquals(1, readSubmit.getFields().size());
            PDActionThread readThread = (PDActionThread) next.get(2);
            assertEquals("other.pdf", readThread.getFile().getFile());
            assertEquals(COSInteger.get(2), readThread.getB());
        }

        PdfDocument doc = read(pdf);
        PdfIndirectObject ref = (PdfIndirectObject) doc.getCatalog().getExtraEntries().get("OpenAction");
        NamedAction readNamed = (NamedAction) doc.getObject(ref.getId(), ref.getGeneration(), Action.class);
        assertEquals("NextPage", readNamed.getN());
        ResetFormAction readReset = (ResetFormAction) readNamed.getNext().get(0);
        assertEquals(EnumSet.of(FormActionFlag.INCLUDE_EXCLUDE), readReset.getFlags());
        assertEquals("name", readReset.getFields().get(0));
        // The field dictionary comes back as an indirect reference, while the name string stays a
        // plain string.
        assertTrue(readReset.getFields().get(1) instanceof PdfIndirectObject);
        SubmitFormAction readSubmit = (SubmitFormAction) readNamed.getNext().get(1);
        // The submit target comes back as a URL file specification holding the address without
        // "a/..".
        assertEquals("URL", readSubmit.getF().getFS());
        assertEquals("http://127.0.0.1/form", readSubmit.getF().getF());
        assertEquals(EnumSet.of(FormActionFlag.EXPORT_FORMAT, FormActionFlag.GET_METHOD), readSubmit.getFlags());
        ThreadReference readIndex = (ThreadReference) readNamed.getNext().get(2);
        assertEquals("other.pdf", readIndex.getF());
        assertEquals(2, readIndex.getBIndex());
        ThreadReference readBead = (ThreadReference) readNamed.getNext().get(3);
        // A reference that selects a bead rather than an index reports -1 from getBIndex.
        assertEquals(-1, readBead.getBIndex());
        assertEquals("Bead", ((PdfName) readBead.getB().getExtraEntries().get("Type")).getValue());
    }
}
