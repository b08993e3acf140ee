/*
 * Round-trips a bookmark tree through a PDF outline: the tree is turned into midlevel outline
 * objects, written, checked with PDFBox, read back into a tree and written once more. The visitor
 * is then run over the read tree, and a last test covers the empty tree.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.actions.PdfDestination;
import com.ixleza.pdfdoc.actions.PdfGoToViewAction;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;

/** Also writes and reads outlines for the destination and action tests. */
public class PdfBookmarkTreeTest {

    /** Writes a document of the given pages with the tree as its outline. */
    public static byte[] write(PdfBookmarkTree tree, int pages) throws IOException {
        PdfDocument2 catalog = new PdfDocument2();
        for (int i = 0; i < pages; i++) {
            PdfPage page = new PdfPage();
            // Each page gets a 300 by 400 media box, and the pages are there so destinations have
            // pages to point at.
            page.setMediaBox(new double[] {0, 0, 300, 400});
            catalog.getPages().getKids().add(page);
        }
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // The conversion takes both the catalog and the writer, so it runs before writeDocument is
        // called with them.
        catalog.setOutlines(tree.toMLPdfOutline(catalog, writer));
        writer.writeDocument(catalog, true);
        // The stream's position sits at its end, so it is sized by its length and rewound before
        // readFully.
        byte[] bytes = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(bytes);
        return bytes;
    }

    public static PdfBookmarkTree read(byte[] pdf) {
        com.ixleza.pdfdoc.midlevel.PdfDocument doc =
                new com.ixleza.pdfdoc.midlevel.PdfDocument(new ByteArrayImageInputStream(pdf));
        // The conversion is given the midlevel document as well as its outline node.
        return PdfBookmarkTree.fromMLPdfOutline(doc, doc.getCatalog().getOutlines());
    }

    @Test
    void aTreeOfBookmarksGoesToTheOutlineAndBack() throws IOException {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        PdfBookmark intro = new PdfBookmark("Intro", Color.RED, EnumSet.of(FontStyle.BOLD),
                PdfDestination.fitPageAction(1), true);
        intro.getChildren().add(new PdfBookmark("Script", new PdfJavaScriptAction("app.alert(1)")));
        PdfBookmark part = new PdfBookmark("Part", new Color(0, 128, 255), EnumSet.of(FontStyle.ITALIC),
                PdfDestination.fitWidthAction(2, 150.0), false);
        // A null action leaves this bookmark with no click action.
        part.getChildren().add(new PdfBookmark("Deep", null));
        intro.getChildren().add(part);
        tree.getBookmarks().add(intro);
        tree.getBookmarks().add(new PdfBookmark("End", null));
        byte[] pdf = write(tree, 3);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDOutlineItem first = doc.getDocumentCatalog().getDocumentOutline().getFirstChild();
            assertEquals("Intro", first.getTitle());
            assertTrue(first.isBold() && !first.isItalic() && first.isNodeOpen());
            // PDFBox gives the colour without alpha, so the alpha bits are set before comparing
            // with the ARGB value of Color.RED.
            assertEquals(Color.RED.getRGB(), first.getTextColor().toRGB() | 0xff000000);
            PDPageDestination dest = (PDPageDestination) ((PDActionGoTo) first.getAction()).getDestination();
            assertEquals(1, dest.retrievePageNumber());
            assertEquals("app.alert(1)", ((PDActionJavaScript) first.getFirstChild().getAction()).getAction());
            PDOutlineItem partItem = first.getFirstChild().getNextSibling();
            // Part was written closed, with the italic style only.
            assertTrue(partItem.isItalic() && !partItem.isNodeOpen());
            assertEquals("Deep", partItem.getFirstChild().getTitle());
            assertEquals("End", first.getNextSibling().getTitle());
        }

        PdfBookmarkTree back = read(pdf);
        assertEquals(2, back.getBookmarks().size());
        PdfBookmark readIntro = back.getBookmarks().get(0);
        assertEquals(Color.RED, readIntro.getColor());
        assertEquals(EnumSet.of(FontStyle.BOLD), readIntro.getStyle());
        assertTrue(readIntro.getIsOpen());
        // The read-back click is a go-to-view action whose destination keeps the fit-page mode and
        // the indexed page.
        PdfDestination readDest = ((PdfGoToViewAction) readIntro.getClickAction().get(0)).getDestination();
        assertEquals(PdfPageFitMode.FIT_PAGE, readDest.getPageFitMode());
        assertEquals(1, ((PdfIndexedPageReference) readDest.getPage()).getPageIndex());
        assertEquals("app.alert(1)",
                ((PdfJavaScriptAction) readIntro.getChildren().get(0).getClickAction().get(0)).getCode());
        PdfBookmark readPart = readIntro.getChildren().get(1);
        assertEquals(new Color(0, 128, 255), readPart.getColor());
        assertEquals(EnumSet.of(FontStyle.ITALIC), readPart.getStyle());
        assertFalse(readPart.getIsOpen());
        assertEquals("End", back.getBookmarks().get(1).getText());
        // what was read is written again the same way
        PdfBookmark again = read(write(back, 3)).getBookmarks().get(0);
        // Nothing is lost on the second round, down to the grandchild and the style of Part.
        assertEquals("Deep", again.getChildren().get(1).getChildren().get(0).getText());
        assertEquals(EnumSet.of(FontStyle.ITALIC), again.getChildren().get(1).getStyle());
        assertEquals(1, ((PdfIndexedPageReference) ((PdfGoToViewAction) again.getClickAction().get(0))
                .getDestination().getPage()).getPageIndex());

        // the visitor walks the tree depth first, each bookmark with its list and parent
        List<String> walk = new ArrayList<>();
        for (PdfBookmarkResult result : new PdfBookmarkVisitor(back, false)) {
            // Top-level bookmarks have no parent, giving "Intro<" and "End<"; the others print
            // their parent's text.
            walk.add(result.getBookmark().getText() + "<" + (result.getParent() == null ? "" : result.getParent().getText()));
            // The parent list must hold the bookmark itself, so it is the list the bookmark sits
            // in, not its children.
            assertTrue(result.getParentList().contains(result.getBookmark()));
        }
        assertEquals(List.of("Intro<", "Script<Intro", "Part<Intro", "Deep<Part", "End<"), walk);
    }

    @Test
    void anEmptyTreeHasNoOutline() {
        // A tree with no bookmarks converts to null rather than an empty outline, and no writer is
        // needed for that.
        assertNull(new PdfBookmarkTree().toMLPdfOutline(new PdfDocument2(), null));
    }
}
