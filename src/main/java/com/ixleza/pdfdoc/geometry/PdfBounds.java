package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A rectangle in PDF space, given by its left and bottom edges and its size.
 */
public class PdfBounds implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double left;
    private final double bottom;
    private final double width;
    private final double height;

    public PdfBounds(double left, double bottom, double width, double height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public PdfBounds(PdfBounds bounds) {
        this(bounds.left, bounds.bottom, bounds.width, bounds.height);
    }

    /** A bounds of no size at the origin. */
    public static PdfBounds empty() {
        return new PdfBounds(0, 0, 0, 0);
    }

    /** Whether the bounds cover no area. */
    public boolean isEmpty() {
        // A zero or negative width or height counts as empty; a negative size is not normalised
        // into a flipped rectangle.
        return width <= 0 || height <= 0;
    }

    /** Whether the other bounds lie within these; empty bounds lie within any. */
    public boolean contains(PdfBounds other) {
        // && binds tighter than ||, so an empty other passes before any edge is checked; edges
        // lying on the boundary count as inside.
        return other.isEmpty() || other.left >= left && other.bottom >= bottom && other.getRight() <= getRight() && other.getTop() <= getTop();
    }

    public final double getLeft() {
        return left;
    }

    public final double getBottom() {
        return bottom;
    }

    public final double getWidth() {
        return width;
    }

    public final double getHeight() {
        return height;
    }

    public final double getTop() {
        // Top and right are derived each time, e.g. bottom 10 with height 5 gives top 15.
        return bottom + height;
    }

    public final double getRight() {
        return left + width;
    }
}
