/*
 * Models a form XObject stream whose Type and Subtype are fixed, with a bounding box, an optional
 * matrix, a resources object and an optional transparency group.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * A form XObject: a content stream drawn with Do, with its own box, matrix and resources.
 */
@AtalaInternal
public class MLPdfForm extends PdfStream implements ResourceHolder {
    private double[] bbox;
    private double[] matrix;
    /**
     * Created with the form and given no setter, so callers add resources to the object that
     * getResources returns.
     */
    private PdfResources resources = new PdfResources();
    private MLPdfGroupAttributes group;

    @PdfProperty(flags = 8)
    public String getType() {
        return "XObject";
    }

    @PdfProperty(flags = 8)
    public String getSubtype() {
        return "Form";
    }

    /** The box as left, bottom, right and top. */
    @PdfProperty
    public final double[] getBBox() {
        return bbox;
    }

    public final void setBBox(Rectangle2D value) {
        // Keeps corners, not size: a rectangle at (10, 20) that is 100 wide and 50 high is stored
        // as [10, 20, 110, 70]. A null value throws NullPointerException.
        bbox = new double[] { value.getMinX(), value.getMinY(), value.getMaxX(), value.getMaxY() };
    }

    @PdfProperty(flags = 4)
    public final double[] getMatrix() {
        return matrix;
    }

    public final void setMatrix(double[] value) {
        matrix = value;
    }

    @Override
    @PdfProperty
    public final PdfResources getResources() {
        return resources;
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final MLPdfGroupAttributes getGroup() {
        return group;
    }

    public final void setGroup(MLPdfGroupAttributes value) {
        group = value;
    }
}
