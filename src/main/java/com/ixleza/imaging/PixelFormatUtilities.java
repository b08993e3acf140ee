package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/**
 * Provides information about and conversions among different color models.
 * @remark This class is used to get information about the various <see cref="PixelFormat"/>.
 */
public final class PixelFormatUtilities {
    /**
     * The flags are single bits combined per format. For example, 64bpp BGRA is 0x01 | 0x08 | 0x04
     * = 0x0D.
     */
    private static int colorFlag = 0x01;
    private static int grayFlag = 0x02;
    private static int multiByteFlag = 0x04;
    private static int alphaFlag = 0x08;
    private static int colorMappedFlag = 0x10;
    private static HashMap<PixelFormat, PixelFormatInfo> formatInfoByFormat;

    // static constructor to setup lookup table
    static {
        // Every PixelFormat constant needs an entry here; a missing one makes every query for it
        // throw IllegalArgumentException.
        formatInfoByFormat = new HashMap<PixelFormat, PixelFormatInfo>();
        formatInfoByFormat.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, (grayFlag | multiByteFlag)));
        // Two 8-bit channels, so this format is not multibyte even though it spans 16 bits.
        formatInfoByFormat.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8, (alphaFlag | grayFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1, 1, (colorMappedFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, (colorFlag)));
        // 32 bits but only 3 channels; the fourth byte carries no channel.
        formatInfoByFormat.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, (colorFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, (colorFlag | alphaFlag)));
        // Flagged as color like the RGB formats; isRGBColor excludes it by name.
        formatInfoByFormat.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, (colorFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, (colorFlag | multiByteFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, (colorMappedFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, (colorFlag | alphaFlag | multiByteFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, (grayFlag)));
        formatInfoByFormat.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, (colorMappedFlag)));
    }

    private static PixelFormatInfo getFormatInfo(final PixelFormat pf) {
        final PixelFormatInfo pfi = formatInfoByFormat.get(pf);
        // An unmapped format, including null, ends here.
        if (pfi == null) {
            throw new IllegalArgumentException();
        }
        return pfi;
    }

    /**
     * Returns true if the specified PixelFormat is a colored format.
     * @param pf The PixelFormat to check.
     */
    public static boolean isColor(final PixelFormat pf) {
        return (getFormatInfo(pf).Flags & colorFlag) != 0;
    }

    /**
     * Returns true if the specified PixelFormat is a grayscale format.
     * @param pf The PixelFormat to check.
     */
    public static boolean isGray(final PixelFormat pf) {
        return ((getFormatInfo(pf).Flags & grayFlag) != 0);
    }

    /**
     * Returns true if the specified PixelFormat is a color mapped format.
     * @param pf The PixelFormat to check.
     */
    public static boolean isColorMapped(final PixelFormat pf) {
        return ((getFormatInfo(pf).Flags & colorMappedFlag) != 0);
    }

    /**
     * Returns true if the specified PixelFormat is multibyte per channel.
     * @param pf The PixelFormat to check.
     */
    public static boolean isMultiByte(final PixelFormat pf) {
        return ((getFormatInfo(pf).Flags & multiByteFlag) != 0);
    }

    /**
     * Returns true if the specified PixelFormat has alpha information.
     * @param pf The PixelFormat to check.
     */
    public static boolean hasAlpha(final PixelFormat pf) {
        return ((getFormatInfo(pf).Flags & alphaFlag) != 0);
    }

    /**
     * Returns true if the specified PixelFormat is continuous.
     * @remark Continuous formats do not use a palette.
     */
    public static boolean isContinuous(final PixelFormat pf) {
        return !isColorMapped(pf);
    }

    /**
     * Returns true if the specified PixelFormat is an RGB color format.
     * @param pf The PixelFormat to check.
     */
    public static boolean isRGBColor(final PixelFormat pf) {
        // CMYK shares the color flag and is not color-mapped, so it has to be excluded explicitly.
        return isColor(pf) && isContinuous(pf) && pf != PixelFormat.PIXEL_32BPP_CMYK;
    }

    /**
     * Gets the number of bits per pixel for the specified PixelFormat.
     * @param pf The PixelFormat to check.
     */
    public static int bitsPerPixel(final PixelFormat pf) {
        return getFormatInfo(pf).BitsPerPixel;
    }

    /**
     * Gets the number of channels per pixel for the specified PixelFormat.
     * @param pf The PixelFormat to check.
     */
    public static int channelsPerPixel(final PixelFormat pf) {
        return getFormatInfo(pf).ChannelsPerPixel;
    }

    /**
     * Gets the number of bits per channel for the specified PixelFormat.
     * @param pf The PixelFormat to check.
     */
    public static int bitsPerChannel(final PixelFormat pf) {
        return getFormatInfo(pf).BitsPerChannel;
    }

    /**
     * Computes the width of a row of pixels, measured in bytes, that has been padded so that subsequent rows are aligned on the specified boundary.
     * @param bitsPerPixel The number of bits in a single pixel of data.
     * @param sourceWidth The width of the source row, in pixels.
     * @param boundaryAlignmentBytes The boundary, measured in bytes, on which each row is aligned; the result is a multiple of it.
     * @return The size of the padded row, in bytes.
     */
    @AtalaInternal
    public static int paddedRowWidth(final int bitsPerPixel, final int sourceWidth, final int boundaryAlignmentBytes) {
        // Zero would cause a division by zero below.
        if (boundaryAlignmentBytes == 0) {
            throw new IllegalArgumentException(errorMessages[13]);
        }

        // Example: 1bpp, 33 pixels, 4-byte alignment: (33 + 31) / 32 * 4 = 8 bytes. 24bpp, 5
        // pixels: (120 + 31) / 32 * 4 = 16 bytes. The arithmetic is int, so width times bits must
        // stay below 2^31 minus the boundary.
        int boundaryAlignmentBits = boundaryAlignmentBytes * 8;
        // round the row size in bits up to the next boundary
        return ((sourceWidth * bitsPerPixel) + (boundaryAlignmentBits - 1)) / boundaryAlignmentBits * boundaryAlignmentBytes;
    }

    /**
     * Computes the number of bytes in a stride for the specified PixelFormat.
     * @param pf The PixelFormat to check.
     * @param width The width, in pixels.
     * @return The number of bytes in a stride (row of pixels).
     */
    public static int rowStride(final PixelFormat pf, final int width) {
        // rows are always aligned on 4-byte boundaries
        return paddedRowWidth(bitsPerPixel(pf), width, 4);
    }

    /**
     * Computes the number of bytes in a stride for the specified bit depth.
     * @param bitsPerPixel The number of bits per pixel in an image source.
     * @param width The width, in pixels.
     * @return The number of bytes in a stride (row of pixels).
     */
    public static int rowStride(final int bitsPerPixel, final int width) {
        // rows are always aligned on 4-byte boundaries
        return paddedRowWidth(bitsPerPixel, width, 4);
    }

    /**
     * Computes the number of bytes required to store a specific number of pixels of the specified PixelFormat.
     * @param pf The PixelFormat to check.
     * @param width The width, in pixels.
     * @param height The height, in pixels.
     * @return The number of bytes required to store an image with a specified PixelFormat and size.
     */
    public static int imageSize(final PixelFormat pf, final int width, final int height) {
        // rows are always aligned on 4-byte boundaries
        return rowStride(pf, width) * height;
    }

    @AtalaInternal
    public static PixelFormat pixelFormatFromBitsPerPixel(int bitsPerPixel) {
        // This default is always overwritten or the method throws.
        PixelFormat pf = PixelFormat.PIXEL_24BPP_BGR;

        // Only 1, 4, 8, 24 and 32 are accepted. 8 maps to indexed rather than grayscale, and 32
        // maps to BGR without alpha.
        switch (bitsPerPixel) {
            case 1:
                pf = PixelFormat.PIXEL_1BPP_INDEXED;
                break;
            case 4:
                pf = PixelFormat.PIXEL_4BPP_INDEXED;
                break;
            case 8:
                pf = PixelFormat.PIXEL_8BPP_INDEXED;
                break;
            case 24:
                pf = PixelFormat.PIXEL_24BPP_BGR;
                break;
            case 32:
                pf = PixelFormat.PIXEL_32BPP_BGR;
                break;

            default:
                throw new IllegalArgumentException();
        }
        return pf;
    }

    @AtalaInternal
    public static final String getFriendlyName(PixelFormat pf) {
        // The name indices do not follow enum order; each case must keep its own index.
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
                return errorMessages[1];
            case PIXEL_4BPP_INDEXED:
                return errorMessages[5];
            case PIXEL_8BPP_GRAYSCALE:
                return errorMessages[2];
            case PIXEL_8BPP_INDEXED:
                return errorMessages[7];
            case PIXEL_16BPP_GRAYSCALE:
                return errorMessages[0];
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return errorMessages[11];
            case PIXEL_24BPP_BGR:
                return errorMessages[3];
            case PIXEL_32BPP_BGR:
                return errorMessages[9];
            case PIXEL_32BPP_BGRA:
                return errorMessages[10];
            case PIXEL_32BPP_CMYK:
                return errorMessages[12];
            case PIXEL_48BPP_BGR:
                return errorMessages[4];
            case PIXEL_64BPP_BGRA:
                return errorMessages[8];
        }
        // Reached only for a constant without a case above; a null pf throws NullPointerException
        // at the switch instead.
        throw new IllegalArgumentException(errorMessages[6]);
    }

    // String constants are stored XOR-ed with a repeating five-value mask.
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask depends on character position, so decoding must start at index 0. XOR-ing
            // twice with the same mask restores a character.
            switch (i % 5) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Static initializers run in textual order, so code in the earlier static block would see this
     * array as null.
     */
    private static final String[] errorMessages = new String[14];

    static {
        // getFriendlyName and paddedRowWidth refer to these slots by index; renumbering changes
        // which text they get.
        errorMessages[0] = decode("\036.?~H[8un@Vkq}MJ").intern();
        errorMessages[1] = decode("\0365puU\017q|xDW}v").intern();
        errorMessages[2] = decode("\0275puU\017\177`}X\134{spD").intern();
        errorMessages[3] = decode("\035,?~H[8P[s").intern();
        errorMessages[4] = decode("\033 ?~H[8P[s").intern();
        errorMessages[5] = decode("\0335puU\017q|xDW}v").intern();
        errorMessages[6] = decode("").intern();
        errorMessages[7] = decode("\0275puU\017q|xDW}v").intern();
        errorMessages[8] = decode("\031,?~H[8P[sn").intern();
        errorMessages[9] = decode("\034*?~H[8P[s").intern();
        errorMessages[10] = decode("\034*?~H[8P[sn").intern();
        errorMessages[11] = decode("\036.?~H[8un@Vkq}MJ8euUG8spQGy").intern();
        errorMessages[12] = decode("\034*?~H[8QQxd").intern();
        errorMessages[13] = decode("").intern();
    }
}
