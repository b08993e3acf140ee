/*
 * Turns enum constants into small fixed integers for switch statements, with one table each for
 * ScanlineConvertMode, PdfImageCodec, PixelFormat and ImageHandlingSkill. Each table is sized to
 * its enum and indexed by ordinal, so lookups hold whatever order the constants are declared in.
 * Constants not listed keep the default 0, which no shown switch case uses, so they fall to the
 * default branch. PixelScanlineReader reads colorSpaceIndexMap and pixelFormatIndexMap to choose
 * its byte-offset pattern.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;

class EnumIndexMaps {

    static final int[] skillIndexMap;
    /**
     * This numbering differs from PixelFormatIndexMap's: here PIXEL_24BPP_BGR is 2, there it is 1,
     * so the two tables cannot be swapped for each other.
     */
    static final int[] pixelFormatIndexMap;
    static final int[] codecIndexMap;
    /**
     * Keyed by ScanlineConvertMode ordinals despite the name; buildOffsets switches on it, with 1
     * for RGB through 6 for SWAP_16.
     */
    static final int[] colorSpaceIndexMap;

    static {
        colorSpaceIndexMap = new int[ScanlineConvertMode.values().length];

        // Each assignment has its own try, so a constant missing from the enum at run time
        // (NoSuchFieldError) leaves only that slot at 0 and does not fail class initialization.
        try {
            colorSpaceIndexMap[ScanlineConvertMode.RGB.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            colorSpaceIndexMap[ScanlineConvertMode.AS_IS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            colorSpaceIndexMap[ScanlineConvertMode.ARGB.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            colorSpaceIndexMap[ScanlineConvertMode.RGBA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            colorSpaceIndexMap[ScanlineConvertMode.CMYK.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            colorSpaceIndexMap[ScanlineConvertMode.SWAP_16.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        // Codec numbers 1 to 5 follow the order listed here, not the enum's declaration order.
        codecIndexMap = new int[PdfImageCodec.values().length];

        try {
            codecIndexMap[PdfImageCodec.FLATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            codecIndexMap[PdfImageCodec.NONE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            codecIndexMap[PdfImageCodec.JBIG2.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            codecIndexMap[PdfImageCodec.CCITT_GROUP_4.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            codecIndexMap[PdfImageCodec.DCT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        // Twelve pixel formats get numbers; for example PIXEL_32BPP_BGRA maps to 6, which
        // buildOffsets handles the same as 5 for RGB output.
        pixelFormatIndexMap = new int[PixelFormat.values().length];

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            pixelFormatIndexMap[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }

        // Same pattern for handling skills, numbered 1 to 3.
        skillIndexMap = new int[ImageHandlingSkill.values().length];

        try {
            skillIndexMap[ImageHandlingSkill.PERFECT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            skillIndexMap[ImageHandlingSkill.INCREASE_INFORMATION.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            skillIndexMap[ImageHandlingSkill.REDUCE_INFORMATION.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
