/*
 * Round-trips page destinations through bookmarks and resolves named destinations. The first test
 * builds a bookmark tree whose click actions target each fit mode, writes it with the
 * PdfBookmarkTreeTest helper, then checks the bytes twice: with PDFBox, and by reading them back
 * through PdfBookmarkTree. The second test hand-writes a PDF whose outline items name their
 * targets, some through the catalog's /Dests dictionary and some through the /Names tree, and
 * checks how each one resolves. The last test checks that converting a destination that has no
 * page throws.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PageProxyMap;
import com.ixleza.pdfdoc.PdfBookmark;
import com.ixleza.pdfdoc.PdfBookmarkTree;
import com.ixleza.pdfdoc.PdfBookmarkTreeTest;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.actions.PdfDestination;
import com.ixleza.pdfdoc.actions.PdfGoToViewAction;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitHeightDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;

class DestinationsTest {

    /**
     * Takes the first click action and casts it, so it throws if a bookmark has no action or a
     * different action type.
     */
    private static PdfDestination destinationOf(PdfBookmark bookmark) {
        return ((PdfGoToViewAction) bookmark.getClickAction().get(0)).getDestination();
    }

    @Test
    void eachFitModeGoesToAGoToActionAndBack() throws IOException {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        // Page indices here are zero-based and go up to 2. PDFBox's retrievePageNumber reports the
        // same index, as the assertion on the first destination shows.
        tree.getBookmarks().add(new PdfBookmark("xyz", PdfDestination.pointZoomAction(2, new Point2D.Float(10, 20), 1.5)));
        tree.getBookmarks().add(new PdfBookmark("page", PdfDestination.fitPageAction(1)));
        tree.getBookmarks().add(new PdfBookmark("width", PdfDestination.fitWidthAction(0, 300.0)));
        tree.getBookmarks().add(new PdfBookmark("height", PdfDestination.fitHeightAction(1, 40.0)));
        tree.getBookmarks().add(new PdfBookmark("rect", PdfDestination.fitRectangleAction(2,
                new Rectangle2D.Float(10, 20, 100, 50))));
        tree.getBookmarks().add(new PdfBookmark("bounds", PdfDestination.fitBoundsAction(0)));
        tree.getBookmarks().add(new PdfBookmark("boundsWidth", PdfDestination.fitBoundsWidthAction(1, 250.0)));
        byte[] pdf = PdfBookmarkTreeTest.write(tree, 3);

        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDOutlineItem item = doc.getDocumentCatalog().getDocumentOutline().getFirstChild();
            PDPageDestination[] dests = new PDPageDestination[7];
            // Walks the seven outline siblings in the order they were added, so dests[i] lines up
            // with the i-th bookmark above.
            for (int i = 0; i < 7; i++, item = item.getNextSibling()) {
                dests[i] = (PDPageDestination) ((PDActionGoTo) item.getAction()).getDestination();
            }
            PDPageXYZDestination xyz = (PDPageXYZDestination) dests[0];
            assertEquals(2, xyz.retrievePageNumber());
            assertEquals(10, xyz.getLeft());
            assertEquals(20, xyz.getTop());
            assertEquals(1.5f, xyz.getZoom());
            // Fit and FitB both come back as PDPageFitDestination. Only fitBoundingBox tells
            // fitPageAction apart from fitBoundsAction, which is checked on dests[5].
            assertTrue(dests[1] instanceof PDPageFitDestination && !((PDPageFitDestination) dests[1]).fitBoundingBox());
            assertEquals(300, ((PDPageFitWidthDestination) dests[2]).getTop());
            assertEquals(40, ((PDPageFitHeightDestination) dests[3]).getLeft());
            PDPageFitRectangleDestination rect = (PDPageFitRectangleDestination) dests[4];
            assertEquals(10, rect.getLeft());
            // The right edge is x plus width: 10 + 100 = 110.
            assertEquals(110, rect.getRight());
            assertTrue(((PDPageFitDestination) dests[5]).fitBoundingBox());
            assertTrue(((PDPageFitWidthDestination) dests[6]).fitBoundingBox());
            assertEquals(250, ((PDPageFitWidthDestination) dests[6]).getTop());
        }

        PdfBookmarkTree back = PdfBookmarkTreeTest.read(pdf);
        PdfPageFitMode[] modes = {PdfPageFitMode.POINT_ZOOM, PdfPageFitMode.FIT_PAGE, PdfPageFitMode.FIT_WIDTH,
            PdfPageFitMode.FIT_HEIGHT, PdfPageFitMode.FIT_RECTANGLE, PdfPageFitMode.FIT_BOUNDS,
            PdfPageFitMode.FIT_BOUNDS_WIDTH};
        // The page index expected for each bookmark, in the same order as the modes array and the
        // bookmarks added above.
        int[] pages = {2, 1, 0, 1, 2, 0, 1};
        for (int i = 0; i < 7; i++) {
            PdfDestination dest = destinationOf(back.getBookmarks().get(i));
            assertEquals(modes[i], dest.getPageFitMode());
            assertEquals(pages[i], ((PdfIndexedPageReference) dest.getPage()).getPageIndex());
        }
        PdfDestination xyz = destinationOf(back.getBookmarks().get(0));
        assertEquals(10.0, xyz.getLeft());
        assertEquals(20.0, xyz.getTop());
        assertEquals(1.5, xyz.getZoom());
        assertEquals(300.0, destinationOf(back.getBookmarks().get(2)).getTop());
        assertEquals(40.0, destinationOf(back.getBookmarks().get(3)).getLeft());
        PdfDestination rect = destinationOf(back.getBookmarks().get(4));
        assertEquals(10.0, rect.getLeft());
        // Reading back, the rectangle's y becomes the top and y + height the bottom: 20 and 20 +
        // 50 = 70.
        assertEquals(20.0, rect.getTop());
        assertEquals(110.0, rect.getRight());
        assertEquals(70.0, rect.getBottom());
        assertEquals(250.0, destinationOf(back.getBookmarks().get(6)).getTop());
    }

    @Test
    void namedDestinationsResolveThroughDestsAndTheNamesTree() {
        PdfBytes pdf = new PdfBytes("%PDF-1.4");
        // The catalog holds both sources of names: the /Dests dictionary (object 9) and the /Names
        // tree's /Dests (object 10).
        pdf.obj(1, "<< /Type /Catalog /Pages 2 0 R /Outlines 5 0 R /Dests 9 0 R /Names << /Dests 10 0 R >> >>");
        pdf.obj(2, "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>");
        pdf.obj(3, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] >>");
        pdf.obj(4, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] >>");
        pdf.obj(5, "<< /Type /Outlines /First 6 0 R /Last 8 0 R /Count 3 >>");
        // A name operand (/Old) is looked up in /Dests. The string operands (New) and (Missing)
        // are looked up in the names tree, where only (New) exists.
        pdf.obj(6, "<< /Title (old) /Parent 5 0 R /Next 7 0 R /Dest /Old >>");
        pdf.obj(7, "<< /Title (new) /Parent 5 0 R /Prev 6 0 R /Next 8 0 R /Dest (New) >>");
        pdf.obj(8, "<< /Title (none) /Parent 5 0 R /Prev 7 0 R /Dest (Missing) >>");
        // FitH 700 gives FIT_WIDTH with top 700. The page 4 0 R is the second kid, so it gets
        // index 1.
        pdf.obj(9, "<< /Old [4 0 R /FitH 700] >>");
        pdf.obj(10, "<< /Kids [11 0 R] >>");
        // the fit mode given as a string
        pdf.obj(11, "<< /Limits [(New) (New)] /Names [(New) << /D [3 0 R (FitV) 25] >>] >>");
        pdf.xref("<< /Size 12 /Root 1 0 R >>");
        // No password is given, because the file is not encrypted.
        PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(pdf.toBytes()));
        PdfBookmarkTree tree = PdfBookmarkTree.fromMLPdfOutline(doc, doc.getCatalog().getOutlines());

        PdfDestination old = destinationOf(tree.getBookmarks().get(0));
        assertEquals(PdfPageFitMode.FIT_WIDTH, old.getPageFitMode());
        assertEquals(700.0, old.getTop());
        assertEquals(1, ((PdfIndexedPageReference) old.getPage()).getPageIndex());
        PdfDestination fromTree = destinationOf(tree.getBookmarks().get(1));
        // The string (FitV) maps to FIT_HEIGHT with left 25, and the page 3 0 R is the first kid,
        // so its index is 0.
        assertEquals(PdfPageFitMode.FIT_HEIGHT, fromTree.getPageFitMode());
        assertEquals(25.0, fromTree.getLeft());
        assertEquals(0, ((PdfIndexedPageReference) fromTree.getPage()).getPageIndex());
        // A name that resolves nowhere leaves the bookmark with an empty action list rather than
        // causing an error.
        assertTrue(tree.getBookmarks().get(2).getClickAction().isEmpty());
        // "Old" lives only in the /Dests dictionary, so a lookup in the names tree returns null
        // and does not fall back to /Dests.
        assertNull(doc.getCatalog().getNames().getDests().lookUp("Old"));
    }

    @Test
    void aDestinationNeedsAPage() {
        // fitPage() is given no page, and the proxy map is built from an empty page list, so there
        // is nothing to point to.
        assertThrows(PdfException.class, () -> PdfDestination.fitPage().toMLPdfDestination(new PageProxyMap(List.of())));
    }
}
