package org.jpedal.examples.handlers;

import java.awt.image.BufferedImage;

/**
 * Stand-in for JPedal's example image handler (org.jpedal.examples.handlers), the hook where a program can
 * decode an image itself. This build registers no decoder there: it answers null, and the colour space
 * builds the image.
 */
public class ImageDecoder {

    public static BufferedImage decode(final byte[] data, final int width, final int height, final float[] decode,
                                       final int pX, final int pY) {
        return null;
    }
}
