package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * Represents an RGB color.
 */
@AtalaInternal
public class RgbColorImpl extends AbstractPdfColor implements PdfRgbColor {
    private static final long serialVersionUID = 1L;

    /**
     * Black, with no colour space resource name attached.
     */
    public RgbColorImpl() {
        this(0.0, 0.0, 0.0, null);
    }

    /**
     * Instantiates a new rgb color.
     *
     * @param r
     *            the r
     * @param g
     *            the g
     * @param b
     *            the b
     */
    public RgbColorImpl(double r, double g, double b) {
        this(r, g, b, null);
    }

    /**
     * Instantiates a new RGB color.
     *
     *
     * @param r
     *            the r
     * @param g
     *            the g
     * @param b
     *            the b
     * @param colorSpaceResourceName
     *            the color space resource name to associate with this color
     */
    public RgbColorImpl(double r, double g, double b,
            String colorSpaceResourceName) {
        // Channels are stored in red, green, blue order at indexes 0, 1 and 2, which the getters
        // and setters below rely on. Each component passes through throwOnOutOfRange before the
        // array is built.
        super(ColorSpaceType.DEVICE_RGB, colorSpaceResourceName,
                new double[] { throwOnOutOfRange(r, ""),
                        throwOnOutOfRange(g, ""), throwOnOutOfRange(b, "") });
    }

    /**
     * Copy constructor.
     *
     * @param color
     *            the color to copy
     */
    public RgbColorImpl(PdfRgbColor color) {
        // The components go into a fresh array, so setR, setG or setB on the copy never write into
        // the source's channels. The source's resource name is carried over.
        super(ColorSpaceType.DEVICE_RGB, color.getColorSpaceResourceName(),
                new double[] { throwOnOutOfRange(color.getR(), ""),
                        throwOnOutOfRange(color.getG(), ""),
                        throwOnOutOfRange(color.getB(), "") });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getR() {
        // Index 0 is red, matching the order the constructors build.
        return getChannels()[0];
    }

    /**
     * {@inheritDoc}
     *
     * @param value
     *            the red component, in the range [0.0, 1.0].
     */
    @Override
    public void setR(double value) {
        getChannels()[0] = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getG() {
        return getChannels()[1];
    }

    /**
     * {@inheritDoc}
     *
     * @param value
     *            the green component, in the range [0.0, 1.0].
     */
    @Override
    public void setG(double value) {
        getChannels()[1] = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getB() {
        return getChannels()[2];
    }

    /**
     * {@inheritDoc}
     *
     * @param value
     *            the blue component, in the range [0.0, 1.0].
     */
    @Override
    public void setB(double value) {
        getChannels()[2] = value;
    }

    @Override
    public String toString() {
        // formatPattern receives the three components in red, green, blue order.
        return String.format(formatPattern, getR(), getG(), getB());
    }
    private static final String formatPattern = unscramble("");

    // Decodes an obfuscated string constant.
    private static String unscramble(String text) {
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat every five characters. For example, position 7 gives 7 % 5 = 2 and key 121.
        // Applying it twice gives back the input. The result is interned.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
