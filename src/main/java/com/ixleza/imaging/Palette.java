package com.ixleza.imaging;

/**
 * The color table of an indexed image.
 */
public class Palette {
    private final Color[] entries;

    /**
     * Constructs a palette of the given size with every entry black.
     */
    public Palette(int colors) {
        entries = new Color[colors];
        for (int i = 0; i < colors; i++) {
            entries[i] = new Color(0, 0, 0);
        }
    }

    /**
     * Constructs a standard palette: black and white (2 entries) or a gray ramp (256 entries).
     */
    public Palette(PaletteType type) {
        this(type == PaletteType.BLACK_AND_WHITE ? 2 : 256);
        for (int i = 0; i < entries.length; i++) {
            // Black and white gives 0 and 255; the 256-entry gray ramp gives v = i.
            int v = i * 255 / (entries.length - 1);
            entries[i] = new Color(v, v, v);
        }
    }

    public final int getColors() {
        return entries.length;
    }

    public final Color getEntry(int index) {
        // The index is not checked; one out of range throws ArrayIndexOutOfBoundsException.
        return entries[index];
    }

    public final void setEntry(int index, Color color) {
        entries[index] = color;
    }

    /**
     * Returns the index of the entry nearest to the color in RGB space.
     */
    public final int getClosestPaletteIndex(Color color) {
        // An empty palette returns 0. Because the comparison is strict, ties keep the lowest
        // index.
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < entries.length; i++) {
            int dr = entries[i].getR() - color.getR();
            int dg = entries[i].getG() - color.getG();
            int db = entries[i].getB() - color.getB();
            // At most 3 * 255 * 255 = 195075, so the int products cannot overflow.
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
