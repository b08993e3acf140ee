package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.PdfException;

/**
 * Factory class for the various colour types.
 *
 * @see PdfColor
 */
public class PdfColorFactory {
    /**
     * Create an RGB Color from the given red, green, and blue components.
     *
     * @param r
     *            The red component, in the range [0.0, 1.0].
     * @param g
     *            The green component, in the range [0.0, 1.0].
     * @param b
     *            The blue component, in the range [0.0, 1.0].
     * @return The created RGB color.
     */
    public static PdfRgbColor fromRgb(double r, double g, double b) {
        return new RgbColorImpl(r, g, b);
    }

    /**
     * Gets a new {@link PdfRgbColor} from the provided <code>r</code>,
     * <code>g</code>, <code>b</code> values and a particular colour space
     * resource name.
     *
     * @param r
     *            The red component, [0.0, 1.0].
     * @param g
     *            The green component, [0.0, 1.0].
     * @param b
     *            The blue component, [0.0, 1.0].
     * @param colorSpaceResourceName
     *            The name for the resource-based RGB color space to use.
     * @return The created RGB color.
     */
    public static PdfRgbColor fromRgb(double r, double g, double b,
            String colorSpaceResourceName) {
        return new RgbColorImpl(r, g, b, colorSpaceResourceName);
    }

    /**
     * Create an RGB color from the given AWT color, e.g. a <code>java.awt.Color</code> object.
     *
     * @param color The source color.
     * @return The created RGB color.
     */
    public static PdfRgbColor fromColor(java.awt.Color color) {
        // A null resource name gives a device RGB colour.
        return fromColor(color, null);
    }

    /**
     * Create an RGB color from the given AWT color, e.g. a <code>java.awt.Color</code> object,
     * within a particular color space resource.
     *
     * @param color
     *            The source color.
     * @param colorSpaceResourceName
     *            The name for the resource-based RGB color space to use.
     * @return The created RGB color.
     */
    public static PdfRgbColor fromColor(java.awt.Color color,
            String colorSpaceResourceName) {
        // AWT channels are integers from 0 to 255, so dividing by 255.0 maps them into [0.0, 1.0];
        // 128 becomes about 0.502. Alpha is not read, so transparency is dropped.
        double r = color.getRed() / 255.0;
        double g = color.getGreen() / 255.0;
        double b = color.getBlue() / 255.0;
        return fromRgb(r, g, b, colorSpaceResourceName);
    }

    /**
     * Create a CMYK color from the given CMYK components.
     *
     * @param c
     *            The cyan component, in the range [0.0, 1.0].
     * @param m
     *            The magenta component, in the range [0.0, 1.0].
     * @param y
     *            The yellow component, in the range [0.0, 1.0].
     * @param k
     *            The black component, in the range [0.0, 1.0].
     * @return The created CMYK color.
     */
    public static PdfCmykColor fromCmyk(double c, double m, double y, double k) {
        // No resource name is passed, so this is a device CMYK colour. Out-of-range components
        // throw IllegalArgumentException.
        return new CmykColorImpl(c, m, y, k);
    }

    /**
     * Create a CMYK color from the given CMYK components within a particular
     * resource-based colour space.
     *
     * @param c The cyan component, in the range [0.0, 1.0].
     * @param m The magenta component, in the range [0.0, 1.0].
     * @param y The yellow component, in the range [0.0, 1.0].
     * @param k The black component, in the range [0.0, 1.0].
     * @param colorSpaceResourceName The name for the resource-based CYMK color space to use.
     * @return The created CMYK color.
     */
    public static PdfCmykColor fromCmyk(double c, double m, double y, double k,
            String colorSpaceResourceName) {
        return new CmykColorImpl(c, m, y, k, colorSpaceResourceName);
    }

    /**
     * Create a grayscale color from the given gray component.
     *
     *
     * @param gray
     *            The gray component, in the range [0.0, 1.0].
     * @return The created grayscale color.
     */
    public static PdfGrayColor fromGray(double gray) {
        // No resource name is passed, so this is a device gray colour. A level outside [0.0, 1.0]
        // throws IllegalArgumentException.
        return new GrayColorImpl(gray);
    }

    /**
     * Create a grayscale color from the given gray component within a
     * particular resource-based grayscale color space.
     *
     * @param gray
     *            The gray component, in the range [0.0, 1.0].
     * @param colorSpaceResourceName
     *            The name for the resource-based grayscale color space to use.
     * @return The created grayscale color.
     */
    public static PdfGrayColor fromGray(double gray,
            String colorSpaceResourceName) {
        return new GrayColorImpl(gray, colorSpaceResourceName);
    }

    /**
     * Copy a color. This can optionally be called with a null reference, for
     * nullable properties that are also colors.
     *
     *
     * @param copySource
     *            The color to copy.
     * @return A copy of the source color or <code>null</code>.
     */
    public static PdfColor copyOf(PdfColor copySource) {
        // Null in, null out, so nullable colour properties can be copied without a check.
        if (copySource == null) { return copySource; }
        // Gray is tested first, then RGB, then CMYK. An object implementing several of these
        // interfaces is copied as the first match.
        if (copySource instanceof PdfGrayColor) { return new GrayColorImpl(
                (PdfGrayColor) copySource); }
        if (copySource instanceof PdfRgbColor) { return new RgbColorImpl(
                (PdfRgbColor) copySource); }
        // The gray and CMYK copies go through checking constructors, so a source changed out of
        // range throws IllegalArgumentException.
        if (copySource instanceof PdfCmykColor) { return new CmykColorImpl(
                (PdfCmykColor) copySource); }
        // Any other PdfColor implementation throws PdfException, with its class name appended to
        // the message.
        throw new PdfException(messages + copySource.getClass().getName());
    }
    private static final String messages = unscramble("");

    // Decodes an obfuscated string constant.
    private static String unscramble(String text) {
        // Each char is XORed with the key for its position modulo 5. For example, position 4 uses
        // key 127.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
