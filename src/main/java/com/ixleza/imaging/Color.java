/*
 * Packs the four components into one int, each masked to 8 bits, so out-of-range values wrap: 256
 * becomes 0 and -1 becomes 255. Equality and hash code both use that packed value.
 */
package com.ixleza.imaging;

/**
 * An immutable color with alpha, red, green and blue components of 0 to 255.
 */
public class Color {
    private final int argb;

    public Color(int r, int g, int b) {
        this(255, r, g, b);
    }

    public Color(int a, int r, int g, int b) {
        argb = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /**
     * Makes a color from a packed 0xAARRGGBB value.
     */
    public static Color FromARGB(int argb) {
        // The shifts bring each byte to the bottom and the constructor's masking drops the rest:
        // 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
        return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
    }

    public static Color fromAwtColor(java.awt.Color color) {
        return FromARGB(color.getRGB());
    }

    public final int getA() {
        return argb >>> 24;
    }

    public final int getR() {
        return (argb >> 16) & 0xFF;
    }

    public final int getG() {
        return (argb >> 8) & 0xFF;
    }

    public final int getB() {
        return argb & 0xFF;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Color) && ((Color) obj).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
