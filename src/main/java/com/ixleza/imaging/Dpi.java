/*
 * An immutable pair of horizontal and vertical resolution values together with their unit.
 */
package com.ixleza.imaging;

/**
 * The horizontal and vertical resolution of an image.
 */
public class Dpi {
    private final double x;
    private final double y;
    private final ResolutionUnit units;

    public Dpi(double x, double y, ResolutionUnit units) {
        this.x = x;
        this.y = y;
        this.units = units;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final ResolutionUnit getUnits() {
        return units;
    }

    @Override
    public String toString() {
        // For example, x = 300, y = 300 in inches prints "300.0 x 300.0 DOTS_PER_INCH".
        return x + " x " + y + " " + units;
    }
}
