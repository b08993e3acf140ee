/*
 * Holds a separate, smaller pixel-format numbering used by toColorSpaceInfo: 24-bit BGR is 1,
 * 8-bit grayscale 2, 32-bit CMYK 3, and every other format stays 0, which that method rejects.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.PixelFormat;

class PixelFormatIndexMap {

    static final int[] pixelFormatIndexMap = new int[PixelFormat.values().length];
    static {
        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
