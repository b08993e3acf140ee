package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * An image resource drawn into a rectangle of the page.
 */
public class PdfImageShape extends PdfBaseShape {
    private static final long serialVersionUID = 1L;

    private final String imageName;
    private final PdfBounds bounds;

    /**
     * @param imageName the global name of the image resource.
     * @param bounds where the image goes, in the shape's space.
     */
    public PdfImageShape(String imageName, PdfBounds bounds) {
        this.imageName = imageName;
        this.bounds = bounds;
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        // The second argument is always null here. The bounds go through exactly as given to the
        // constructor, in the shape's space.
        renderer.getDrawingSurface().placeImage(imageName, null, bounds);
    }
}
