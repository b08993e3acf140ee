/*
 * Wraps a conversion step supplied by subclasses with checks that every caller gets.
 * changePixelFormat rejects a null image, and it rejects a target equal to the image's current
 * format. It then calls lowLevelChangePixelFormat, rejects a null result, and copies the source
 * resolution onto the new image before returning it.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;

/**
 * Defines methods and properties required for converting the color model of an image.
 */
public abstract class PixelFormatChanger {

    public final AtalaImage changePixelFormat(AtalaImage image, PixelFormat pixelFormat, ColorProfile imageColorProfile) {
        if (image == null) {
            throw new IllegalArgumentException(errorMessages[0] + pixelFormat.toString());
        }

        // converting an image to its own pixel format is rejected
        if (pixelFormat == image.getPixelFormat()) {
            throw new IncompatiblePixelFormatException(errorMessages[2]);
        }

        AtalaImage newImg = lowLevelChangePixelFormat(image, pixelFormat, imageColorProfile);

        if (newImg == null) {
            throw new NullPointerException(errorMessages[1] + pixelFormat.toString() + image.getPixelFormat().toString());
        }

        Dpi srcDpi = image.getResolution();
        // A new Dpi is built from the source's X, Y and units, so the two images do not share one
        // Dpi object.
        newImg.setResolution(new Dpi(srcDpi.getX(), srcDpi.getY(), srcDpi.getUnits()));
        return newImg;
    }

    /**
     * Implementations always receive a non-null image whose format differs from the target;
     * returning null makes changePixelFormat throw.
     */
    protected abstract AtalaImage lowLevelChangePixelFormat(AtalaImage image, PixelFormat pixelFormat, ColorProfile colorProfile);

    // String constants are stored XOR-ed with a repeating five-value mask.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with a mask picked by its index mod 5, so index 7 uses the mask
        // of index 2.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 59;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Filled once when the class loads; changePixelFormat reads entries 0 to 2.
     */
    private static final String[] errorMessages = new String[3];

    static {
        errorMessages[0] = decode("").intern();
        errorMessages[1] = decode("").intern();
        errorMessages[2] = decode("").intern();
    }
}
