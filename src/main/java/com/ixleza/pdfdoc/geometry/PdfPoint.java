/*
 * Holds an immutable point with double coordinates. plus builds a new point rather than changing
 * either operand, and equals and hashCode let points serve as map keys by comparing both
 * coordinates.
 */
package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A point in PDF space.
 */
public class PdfPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;

    public PdfPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PdfPoint(PdfPoint point) {
        this(point.x, point.y);
    }

    /** The point (0, 0). */
    public static PdfPoint empty() {
        return new PdfPoint(0, 0);
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    /** This point moved by the other one. */
    public PdfPoint plus(PdfPoint other) {
        // For example, (1, 2) plus (3, -1) gives (4, 1).
        return new PdfPoint(x + other.x, y + other.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PdfPoint)) {
            return false;
        }
        PdfPoint other = (PdfPoint) obj;
        // Coordinates are compared with ==, so two points are equal only when both values match
        // exactly, with no tolerance.
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }
}
