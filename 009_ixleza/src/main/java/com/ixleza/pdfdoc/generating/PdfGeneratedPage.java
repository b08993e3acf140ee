package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A page to generate: its size, and the shapes drawn on it in order.
 */
public class PdfGeneratedPage extends BasePage {
    private final PdfBounds bounds;
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private ImportResourceInfo importResourceInfo;

    /**
     * @param bounds the page's media box, in points.
     */
    public PdfGeneratedPage(PdfBounds bounds) {
        this.bounds = bounds;
    }

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    /** The resources brought from an imported page, or null. */
    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }
}
