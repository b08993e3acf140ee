/*
 * Holds what a form XObject needs: its bounds, a drawing list to fill, a transformation matrix
 * starting as identity, and a set of kinds. It also holds two transparency flags, an ICC resource
 * name, and a colour space starting as DEVICE_RGB. Only bounds has a setter. The drawing list and
 * the kind set are handed out as the held objects for callers to fill.
 */
package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * Drawing made once and placed any number of times (a form XObject); add it to the document's template
 * resources and place it with a PdfTemplateShape.
 */
public class DrawingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private PdfBounds bounds;
    /**
     * getDrawingList returns this same list, so drawing added through it becomes part of the
     * template.
     */
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private final PdfTransform transformationMatrix = PdfTransform.identity();
    /**
     * Starts empty; getKind returns this set itself, so kinds are added through it.
     */
    private final EnumSet<TemplateKind> kind = EnumSet.noneOf(TemplateKind.class);
    private ImportResourceInfo importResourceInfo;
    private boolean transparencyIsIsolated;
    private boolean transparencyIsKnockout;
    private String iccResourceName;
    private TemplateColorSpace colorSpace = TemplateColorSpace.DEVICE_RGB;

    /**
     * @param bounds the area of the drawing, in its own space.
     */
    public DrawingTemplate(PdfBounds bounds) {
        // Goes through setBounds, like later changes.
        setBounds(bounds);
    }

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        bounds = value;
    }

    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    public final PdfTransform getTransformationMatrix() {
        return transformationMatrix;
    }

    public final EnumSet<TemplateKind> getKind() {
        return kind;
    }

    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }

    public final boolean getTransparencyIsIsolated() {
        return transparencyIsIsolated;
    }

    public final boolean getTransparencyIsKnockout() {
        return transparencyIsKnockout;
    }

    public final String getICCResourceName() {
        return iccResourceName;
    }

    public final TemplateColorSpace getColorSpace() {
        return colorSpace;
    }
}
