package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * Represents a gray color.
 */
@AtalaInternal
public class GrayColorImpl extends AbstractPdfColor implements PdfGrayColor {
    /**
     * A single channel, index 0, holds the gray level.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Create a 0 Gray color.
     */
    public GrayColorImpl() {
        this(0.0);
    }

    /**
     * Instantiates a new gray color.
     *
     * @param gray the gray level
     */
    public GrayColorImpl(double gray) {
        // A null resource name means plain DeviceGray.
        this(gray, null);
    }

    /**
     * Create a Gray color, optionally within a resource-based color space.
     *
     * @param gray the gray level
     * @param colorSpaceResourceName the resource name, or <code>null</code>
     */
    public GrayColorImpl(double gray, String colorSpaceResourceName) {
        // The level is checked before the array is built. A value outside [0.0, 1.0] throws
        // IllegalArgumentException with formatStrings[0] as its message.
        super(ColorSpaceType.DEVICE_GRAY, colorSpaceResourceName,
                new double[] { throwOnOutOfRange(gray, formatStrings[0]) });
    }

    /**
     * Create a Gray color, copied from the supplied original.
     * @param copySource the source to copy from
     */
    public GrayColorImpl(PdfGrayColor copySource) {
        // The source's level is copied into a new array and checked again, with formatStrings[1]
        // as the message.
        super(ColorSpaceType.DEVICE_GRAY, copySource.getColorSpaceResourceName(),
                new double[] { throwOnOutOfRange(copySource.getGray(), formatStrings[1]) });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getGray() {
        return getChannels()[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGray(double gray) {
        getChannels()[0] = gray;
    }

    @Override
    public String toString() {
        return String.format(formatStrings[2], getGray());
    }
    /**
     * Slots 0 and 1 are the messages for the two checking constructors, and slot 2 is the toString
     * pattern.
     */
    private static final String[] formatStrings = new String[] { unscramble(""), unscramble(""), unscramble("") };

    // Decodes an obfuscated string constant.
    private static String unscramble(String text) {
        // Each char is XORed with the key for its position modulo 5. For example, position 3 uses
        // key 34.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
