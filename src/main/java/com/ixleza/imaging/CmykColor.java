package com.ixleza.imaging;

/**
 * A structure that contains an integer representing a CMYK color.
 */
public class CmykColor {
    private int packedValue;

    /**
     * Initializes a new instance of the CmykColor struct.
     * @param untypedColor An integer value representing a CMYK color.
     */
    public CmykColor(final int untypedColor) {
        packedValue = untypedColor;
    }

    /**
     * Initializes a new instance of the CmykColor struct.
     * @param cyan The cyan component value of the color.
     * @param magenta The magenta component value of the color.
     * @param yellow The yellow component value of the color.
     * @param keyColor The keyColor component of the color.
     */
    public CmykColor(final int cyan, final int magenta, final int yellow, final int keyColor) {
        if (cyan < 0 || cyan > 255) throw new IllegalArgumentException(errorMessage);
        if (magenta < 0 || magenta > 255) throw new IllegalArgumentException(errorMessage);
        if (yellow < 0 || yellow > 255) throw new IllegalArgumentException(errorMessage);
        if (keyColor < 0 || keyColor > 255) throw new IllegalArgumentException(errorMessage);

        packedValue = ((cyan & 0xff) << 24) | ((magenta & 0xff) << 16) | ((yellow & 0xff) << 8) | (keyColor & 0xff);
    }

    /**
     * Initializes a new instance of the CmykColor struct.
     * @param rgbColor An Rgb Color structure representing the RGB color to convert to a CmykColor.
     */
    public CmykColor(final Color rgbColor) {
        int c = 255 - rgbColor.getR();
        int m = 255 - rgbColor.getG();
        int y = 255 - rgbColor.getB();
        int k = Math.min(c, Math.min(m, y));

        double colorMax = 255 - k;
        c = (int) (((c - k) / colorMax) * 255);
        m = (int) (((m - k) / colorMax) * 255);
        y = (int) (((y - k) / colorMax) * 255);
        k = k & 0xff;

        packedValue = ((c & 0xff) << 24) | ((m & 0xff) << 16) | ((y & 0xff) << 8) | (k & 0xff);
    }

    /**
     * Determines whether two CmykColor structures are equal.
     * @param obj The object to compare with the current CmykColor object.
     * @return true if the value parameter is a CmykColor, and its value is the same as this instance; otherwise, false.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof CmykColor)) {
            return false;
        }

        return ((CmykColor) obj).packedValue == packedValue;
    }

    /**
     * Returns the hash code for the CmykColor as an integer.
     * @return A 32-bit signed integer that is the hash code for this CmykColor.
     */
    @Override
    public int hashCode() {
        return packedValue;
    }

    // Getter methods

    /**
     * Gets the cyan value of this color.
     */
    public int getC() {
        return ((packedValue >> 24) & 0xff);
    }

    /**
     * Gets the magenta value of this color.
     */
    public int getM() {
        return ((packedValue >> 16) & 0xff);
    }

    /**
     * Gets the yellow value of this color.
     */
    public int getY() {
        return ((packedValue >> 8) & 0xff);
    }

    /**
     * Gets the key color value of this color.
     */
    public int getK() {
        return ((packedValue) & 0xff);
    }

    /**
     * Converts this CMYK color to an RGB color.
     */
    public Color getRgb() {
        int k = getK();

        int c = 255 - Math.min(255, (int) ((getC() / 255.0) * (255 - k) + k));
        int m = 255 - Math.min(255, (int) ((getM() / 255.0) * (255 - k) + k));
        int y = 255 - Math.min(255, (int) ((getY() / 255.0) * (255 - k) + k));

        return new Color(c, m, y);
    }

    // String constants are stored XOR-ed with a repeating five-value mask.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 25;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }

    private static final String errorMessage = decode("").intern();
}
