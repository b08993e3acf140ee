/*
 * Checks the document writer. A written catalog opens both in PDFBox and in this library's reader.
 * Viewer preferences, the base URI, ProcSet flags and a pattern colour space come out the way
 * PDFBox reads them. Entries newer than the header version are either refused or raise the
 * version. Enforced colour settings keep to one device colour space, and name tree nodes are
 * classified or refused by their entries.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.color.PDPattern;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;
import org.junit.jupiter.api.Test;

class PdfDocumentWriterTest {

    /**
     * Page i gets a media box of width 200 + i and height 100.5, so the pages can be told apart
     * and a fractional number gets written.
     */
    private static PdfDocument2 catalog(int pages) {
        PdfDocument2 catalog = new PdfDocument2();
        for (int i = 0; i < pages; i++) {
            PdfPage page = new PdfPage();
            page.setMediaBox(new double[] {0, 0, 200 + i, 100.5});
            catalog.getPages().getKids().add(page);
        }
        return catalog;
    }

    /**
     * Writes the whole document, then reads the memory stream back from position 0.
     */
    private static byte[] write(PdfDocumentWriter writer, MemoryImageOutputStream out, PdfDocument2 catalog)
            throws IOException {
        writer.writeDocument(catalog, true);
        byte[] bytes = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(bytes);
        return bytes;
    }

    private static byte[] write(PdfDocument2 catalog) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        return write(new PdfDocumentWriter(out), out, catalog);
    }

    @Test
    void writesACatalogWithPagesThatAnotherReaderOpens() throws IOException {
        byte[] pdf = write(catalog(3));
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        // The header line names version 1.4, and the second line is a comment made of high bytes.
        assertTrue(text.startsWith("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n"), text);
        assertTrue(text.contains("\ntrailer\n") && text.contains("\nstartxref\n") && text.endsWith("%%EOF\n"), text);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(3, doc.getNumberOfPages());
            // Page index 2 has a width of 200 + 2 = 202.
            assertEquals(202, doc.getPage(2).getMediaBox().getWidth(), 1e-6);
            assertEquals(100.5, doc.getPage(2).getMediaBox().getHeight(), 1e-6);
        }
        // the xref offsets hold: our own reader follows them back to the pages
        PdfDocument read = new PdfDocument(new ByteArrayImageInputStream(pdf));
        List<PdfPage> kids = read.getCatalog().getPages().getKids();
        assertEquals(3, kids.size());
        assertArrayEquals(new double[] {0, 0, 201, 100.5}, kids.get(1).getMediaBox());
        // The check is for identity, not equality: the reader links each kid back to the very
        // Pages object the catalog holds.
        assertTrue(kids.get(1).getParent() == read.getCatalog().getPages());
    }

    @Test
    void writesViewerPreferencesBaseUriProcSetAndPatternColorSpace() throws IOException {
        PdfDocument2 catalog = catalog(1);
        ViewerPreferences prefs = new ViewerPreferences();
        prefs.setHideToolbar(true);
        prefs.setDirection(MLReadingOrder.R2L);
        prefs.setNonFullScreenPageMode(PageMode.USE_OC);
        catalog.setViewerPreferences(prefs);
        BaseUriSettings uri = new BaseUriSettings();
        uri.setBase(URI.create("http://example.com/docs/"));
        catalog.setURI(uri);
        BooleanFlags procSet = new BooleanFlags();
        procSet.setImageC(true);
        DelayableObject resources = new DelayableObject();
        resources.getExtraEntries().put("ProcSet", procSet);
        DelayableObject colorSpaces = new DelayableObject();
        // The pattern colour space carries DeviceCMYK as its underlying space.
        colorSpaces.getExtraEntries().put("CS0", new PatternColorSpace(ColorSpaceType.DEVICE_CMYK));
        resources.getExtraEntries().put("ColorSpace", colorSpaces);
        catalog.getPages().getKids().get(0).setResources(resources);

        byte[] pdf = write(catalog);
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        // Preferences left unset must not be written at all, not even with default values.
        assertFalse(text.contains("/NumCopies") || text.contains("/PrintScaling") || text.contains("/HideMenubar"), text);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDViewerPreferences read = doc.getDocumentCatalog().getViewerPreferences();
            assertTrue(read.hideToolbar());
            // Without a written entry, PDFBox falls back to false.
            assertFalse(read.hideMenubar());
            assertEquals("R2L", read.getReadingDirection());
            assertEquals("UseOC", read.getNonFullScreenPageMode());
            assertEquals("http://example.com/docs/", doc.getDocumentCatalog().getURI().getBase());
            PDPage page = doc.getPage(0);
            // ProcSet is read straight from the resources dictionary as an array of names.
            COSArray names = page.getResources().getCOSObject().getCOSArray(COSName.PROC_SET);
            List<String> flags = new ArrayList<>();
            names.forEach(name -> flags.add(((COSName) name).getName()));
            // Only ImageC was set, yet PDF is written too, after it.
            assertEquals(List.of("ImageC", "PDF"), flags);
            PDPattern pattern = (PDPattern) page.getResources().getColorSpace(COSName.getPDFName("CS0"));
            assertEquals("DeviceCMYK", pattern.getUnderlyingColorSpace().getName());
        }
    }

    @Test
    void anEntryOfALaterVersionIsRefusedOrRaisesTheHeader() throws IOException {
        PdfDocument2 catalog = catalog(1);
        ViewerPreferences prefs = new ViewerPreferences();
        prefs.setDuplex(MLDuplexMode.DUPLEX_FLIP_LONG_EDGE);
        catalog.setViewerPreferences(prefs);
        // With the default mismatch action, the Duplex entry is refused when writing.
        assertThrows(IllegalArgumentException.class, () -> write(catalog));

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // REWRITE lets the entry through and raises the header version instead, to 1.7 as read
        // back.
        writer.setVersionMismatchAction(VersionMismatchAction.REWRITE);
        byte[] pdf = write(writer, out, catalog);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(1.7f, doc.getVersion());
            assertEquals("DuplexFlipLongEdge", doc.getDocumentCatalog().getViewerPreferences().getDuplex());
        }
    }

    @Test
    void enforcedColourSettingsKeepToTheFirstDeviceColourSpace() {
        // The anonymous descriptor turns on enforced colour profile settings, and every other
        // setting keeps its default.
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream(), new DefaultDocumentDescriptor() {
            @Override
            public boolean getEnforceColorProfileSettings() {
                return true;
            }
        });
        // The first device colour space asked for becomes the global one.
        assertTrue(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_RGB));
        // Gray is still accepted alongside RGB, while CMYK is refused.
        assertTrue(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_GRAY));
        assertFalse(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_CMYK));
        assertEquals(ColorSpaceType.DEVICE_RGB, writer.getGlobalColorspace());
    }

    @Test
    void aNameTreeNodeIsKnownByItsKidsNamesAndLimits() {
        PdfDictionary leaf = new PdfDictionary();
        // A Names array holds key and value pairs, here the single key a with the value 1.
        leaf.put("Names", new PdfArray(new PdfObject[] {new PdfHexString("a"), new IntResource(1)}));
        leaf.put("Limits", new PdfArray(new PdfObject[] {new PdfHexString("a"), new PdfHexString("a")}));
        // Names together with Limits marks a leaf.
        assertTrue(new NameTreeNode(leaf).getIsLeafNode());
        PdfDictionary middle = new PdfDictionary();
        middle.put("Kids", new PdfArray(new PdfObject[] {new PdfIndirectObject(4, 0)}));
        middle.put("Limits", leaf.get("Limits"));
        // Kids together with Limits marks an intermediate node.
        assertTrue(new NameTreeNode(middle).getIsIntermediateNode());
        PdfDictionary root = new PdfDictionary();
        root.put("Kids", middle.get("Kids"));
        // Kids without Limits marks the root.
        assertTrue(new NameTreeNode(root).getIsRootNode());

        PdfDictionary odd = new PdfDictionary();
        odd.put("Names", new PdfArray(new PdfObject[] {new PdfHexString("a")}));
        // A single element cannot form a key and value pair, so the node is refused.
        assertThrows(PdfException.class, () -> new NameTreeNode(odd));
        PdfDictionary badLimits = new PdfDictionary();
        badLimits.put("Limits", new PdfArray(new PdfObject[] {new PdfHexString("a")}));
        // Limits must hold two keys, the least and the greatest, so a single key is refused.
        assertThrows(PdfException.class, () -> new NameTreeNode(badLimits));
    }
}
