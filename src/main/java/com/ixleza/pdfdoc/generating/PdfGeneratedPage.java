package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A page to generate: its size, the shapes drawn on it in order, and its annotations.
 */
public class PdfGeneratedPage extends BasePage {
    private final PdfBounds bounds;
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private ImportResourceInfo importResourceInfo;
    /**
     * Fixed at NONE, so getRotation always returns NONE.
     */
    private final PdfPageRotation rotation = PdfPageRotation.NONE;
    /**
     * Only add(BaseAnnotation) sets the parent page; addAll, add(int, ...) and set insert without
     * it. The parent is set before insertion, so a null annotation throws and nothing is added.
     */
    private final ArrayList<BaseAnnotation> annotations = new ArrayList<BaseAnnotation>() {
        // ArrayList is Serializable, so the anonymous subclass declares its own version.
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(BaseAnnotation annotation) {
            annotation.setParentPage(PdfGeneratedPage.this);
            return super.add(annotation);
        }
    };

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

    /** The annotations on the page; one added gets the page as its parent. */
    public final List<BaseAnnotation> getAnnotations() {
        return annotations;
    }

    public final PdfPageRotation getRotation() {
        return rotation;
    }
}
