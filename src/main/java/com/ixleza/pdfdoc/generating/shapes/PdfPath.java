/*
 * Records moves, lines, curves and closes into a PdfPath2 in call order. On drawing it hands that
 * whole list to the drawing surface between begin and end, then paints it with the non-zero
 * winding rule in the shape's colours.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.PdfPath2;

/**
 * A path of lines and curves, filled and outlined in the shape's colours.
 */
public class PdfPath extends PdfBaseShape {
    private static final long serialVersionUID = 1L;

    /**
     * Operations keep the order they were added in; getPathOperations hands out this same object,
     * so additions through it are drawn too.
     */
    private final PdfPath2 pathOperations = new PdfPath2();

    /**
     * A path filled with a colour.
     */
    public PdfPath(PdfColor fillColor) {
        super(fillColor);
    }

    /**
     * A path drawn in the colours and outline width of another shape.
     */
    public PdfPath(PdfBaseShape styleFrom) {
        // Only colours and width are taken, by reference; name and location are not, so the path
        // keeps its own location.
        setFillColor(styleFrom.getFillColor());
        setOutlineColor(styleFrom.getOutlineColor());
        setOutlineWidth(styleFrom.getOutlineWidth());
    }

    /** The operations of the path, which may be added to. */
    public final PdfPath2 getPathOperations() {
        return pathOperations;
    }

    public void moveTo(double x, double y) {
        pathOperations.moveTo(x, y);
    }

    public void moveTo(PdfPoint point) {
        pathOperations.moveTo(point);
    }

    public void lineTo(double x, double y) {
        pathOperations.lineTo(x, y);
    }

    public void lineTo(PdfPoint point) {
        pathOperations.lineTo(point);
    }

    public void curveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
        pathOperations.curveTo(cp1x, cp1y, cp2x, cp2y, x, y);
    }

    public void curveTo(PdfPoint controlPoint1, PdfPoint controlPoint2, PdfPoint endPoint) {
        pathOperations.curveTo(controlPoint1, controlPoint2, endPoint);
    }

    public void close() {
        pathOperations.closePath();
    }

    /** The smallest bounds holding all the points of the path, control points included. */
    public PdfBounds getBounds() {
        // Starting at the extremes lets the first point set all four edges; a path without points
        // leaves left above right and returns empty bounds.
        double left = Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        for (PdfPathOperation op : pathOperations) {
            for (PdfPoint p : op.getPoints()) {
                left = Math.min(left, p.getX());
                bottom = Math.min(bottom, p.getY());
                right = Math.max(right, p.getX());
                top = Math.max(top, p.getY());
            }
        }
        // For points (0, 0), (10, 5) and (4, -2) the result is left 0, bottom -2, width 10, height
        // 7; curve control points can make it larger than the drawn curve.
        return left > right ? PdfBounds.empty() : new PdfBounds(left, bottom, right - left, top - bottom);
    }

    @Override
    protected void drawShape(PdfPageRenderer renderer) {
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addPath(pathOperations);
        paint(renderer.getDrawingSurface(), PdfFillMethod.NON_ZERO_WINDING);
        renderer.getDrawingSurface().end();
    }
}
