package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * Represents a CMYK color.
 *
 */
@AtalaInternal
public class CmykColorImpl extends AbstractPdfColor implements PdfCmykColor {
    /**
     * The channels are C, M, Y, K at indexes 0 to 3, which the getters and setters below rely on.
     */
    private static final long serialVersionUID = 1L;

    public CmykColorImpl() {
        this(0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Instantiates a new cmyk color.
     *
     * @param c
     *            the c
     * @param m
     *            the m
     * @param y
     *            the y
     * @param k
     *            the k
     */
    public CmykColorImpl(double c, double m, double y, double k) {
        // A null resource name means plain DeviceCMYK, not a colour space resource.
        this(c, m, y, k, null);
    }

    /**
     * Instantiates a new cmyk color.
     *
     * @param c
     *            the c
     * @param m
     *            the m
     * @param y
     *            the y
     * @param k
     *            the k
     * @param colorSpaceResourceName
     *            a resource-based device color space resource name
     */
    public CmykColorImpl(double c, double m, double y, double k,
            String colorSpaceResourceName) {
        // Every component is range-checked before the array exists. One value out of [0.0, 1.0]
        // throws IllegalArgumentException and no colour is made.
        super(ColorSpaceType.DEVICE_CMYK, colorSpaceResourceName,
                new double[] { throwOnOutOfRange(c, ""),
                        throwOnOutOfRange(m, ""), throwOnOutOfRange(y, ""),
                        throwOnOutOfRange(k, "") });
    }

    public CmykColorImpl(PdfCmykColor color) {
        // The source's values are copied into a new array and checked again, so the copy never
        // shares channels with the source.
        super(ColorSpaceType.DEVICE_CMYK, color.getColorSpaceResourceName(),
                new double[] { throwOnOutOfRange(color.getC(), ""),
                        throwOnOutOfRange(color.getM(), ""),
                        throwOnOutOfRange(color.getY(), ""),
                        throwOnOutOfRange(color.getK(), "") });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getC() {
        return getChannels()[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setC(double value) {
        // Writes straight into the channel array.
        getChannels()[0] = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getM() {
        return getChannels()[1];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setM(double value) {
        getChannels()[1] = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getY() {
        return getChannels()[2];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setY(double value) {
        getChannels()[2] = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getK() {
        return getChannels()[3];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setK(double value) {
        getChannels()[3] = value;
    }

    @Override
    public String toString() {
        // Arguments go in C, M, Y, K order to match formatPattern.
        return String.format(formatPattern, getC(), getM(), getY(), getK());
    }
    private static final String formatPattern = unscramble("");

    // Decodes an obfuscated string constant.
    private static String unscramble(String text) {
        // Each char is XORed with the key for its position modulo 5. For example, position 6 uses
        // key 90.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
