package com.ixleza.pdfdoc.geometry;

/**
 * A plain pair of coordinates.
 */
public class DoublePoint {
    private final double x;
    private final double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The point the fraction t of the way from (x1, y1) to (x2, y2). */
    public static DoublePoint lerp(double x1, double y1, double x2, double y2, double t) {
        // t = 0 gives (x1, y1) and t = 1 gives (x2, y2); other t extrapolate, e.g. from (0, 0) to
        // (1, 1) with t = 2 gives (2, 2).
        return new DoublePoint(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }
}
