package org.jpedal.color;

import java.awt.Color;

/**
 * Stand-in for JPedal's PdfColor (org.jpedal.color): an RGB colour that a colour space converts to.
 */
public class RgbColor extends Color {

    public RgbColor(final int r, final int g, final int b) {
        super(r, g, b);
    }
}
