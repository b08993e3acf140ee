/*
 * Converts an image to a new pixel format by building a fresh image of the same size and visiting
 * every pixel row by row. A pixel's palette index is copied unchanged when both formats are
 * indexed and the target index width can address every source palette entry. Otherwise readPixel
 * decodes the pixel into 16-bit B,G,R,A in a shared int[4] buffer, and writePixel encodes it into
 * the target format. Both pixel accessors are acquired before the loop and disposed after it.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Converts an image to another pixel format, pixel by pixel, through 16-bit B,G,R,A values.
 * Colors are taken as sRGB; the color profile is not applied.
 */
class DefaultPixelFormatChanger extends PixelFormatChanger {

    @Override
    protected AtalaImage lowLevelChangePixelFormat(AtalaImage image, PixelFormat pixelFormat, ColorProfile colorProfile) {
        PixelFormat srcFormat = image.getPixelFormat();
        AtalaImage result = new AtalaImage(image.getWidth(), image.getHeight(), pixelFormat);
        Palette srcPalette = image.getPalette();
        // writePixel looks up indexed targets in this palette. It is replaced below when indices
        // are kept.
        Palette palette = result.getPalette();
        // indexed to a larger index keeps the indices and the palette
        boolean keepIndices = PixelFormatUtilities.isColorMapped(srcFormat) && PixelFormatUtilities.isColorMapped(pixelFormat)
                && srcPalette.getColors() <= (1 << PixelFormatUtilities.bitsPerPixel(pixelFormat));
        // For example, a 16-entry source palette fits a target whose bitsPerPixel is 4, since 16
        // <= 1 << 4. A 256-entry palette does not fit and goes through the closest-color path.
        if (keepIndices) {
            // The copied palette has exactly the source's entry count rather than the target's
            // default size, so every copied index stays valid.
            palette = new Palette(srcPalette.getColors());
            for (int i = 0; i < palette.getColors(); i++) {
                palette.setEntry(i, srcPalette.getEntry(i));
            }
            result.setPalette(palette);
        }
        // One buffer serves every pixel. readPixel resets alpha on each call, so no value carries
        // over between pixels.
        int[] pixel = new int[4];
        PixelAccessor srcAccessor = image.getPixelMemory().acquirePixelAccessor();
        PixelAccessor dstAccessor = result.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < image.getHeight(); y++) {
            byte[] src = srcAccessor.getReadOnlyScanline(y);
            byte[] dst = dstAccessor.acquireScanline(y);
            for (int x = 0; x < image.getWidth(); x++) {
                if (keepIndices) {
                    // For 1- and 4-bit targets, setIndex changes only this pixel's bits, so
                    // neighbouring pixels already written in the same byte survive.
                    setIndex(pixelFormat, dst, x, getIndex(srcFormat, src, x));
                } else {
                    readPixel(srcFormat, srcPalette, src, x, pixel);
                    writePixel(pixelFormat, palette, dst, x, pixel);
                }
            }
        }
        srcAccessor.dispose();
        dstAccessor.dispose();
        return result;
    }

    /**
     * Sub-byte pixels are packed most significant first. For x = 10 at 1 bit per pixel, the index
     * is bit 5 of byte 1; for 4 bits per pixel, even x reads the high nibble.
     */
    static int getIndex(PixelFormat pf, byte[] row, int x) {
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
                return (row[x >> 3] >> (7 - (x & 7))) & 1;
            case PIXEL_4BPP_INDEXED:
                return (row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 0xF;
            default:
                return row[x] & 0xFF;
        }
    }

    /**
     * Clears this pixel's bit field and then ORs in the index. The index must fit in the field
     * (below 2 or 16), or it overwrites neighbouring pixels.
     */
    private static void setIndex(PixelFormat pf, byte[] row, int x, int index) {
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
                row[x >> 3] = (byte) ((row[x >> 3] & ~(0x80 >> (x & 7))) | (index << (7 - (x & 7))));
                break;
            case PIXEL_4BPP_INDEXED:
                int shift = (x & 1) == 0 ? 4 : 0;
                row[x >> 1] = (byte) ((row[x >> 1] & ~(0xF << shift)) | (index << shift));
                break;
            default:
                row[x] = (byte) index;
                break;
        }
    }

    private static int get8(byte[] row, int offset) {
        // Multiplying by 257 copies the byte into both halves, so 0 maps to 0 and 255 maps to
        // 65535.
        return (row[offset] & 0xFF) * 257;
    }

    private static int get16(byte[] row, int offset) {
        // Reads a little-endian 16-bit sample; put16 writes the same order.
        return (row[offset] & 0xFF) | ((row[offset + 1] & 0xFF) << 8);
    }

    private static void put16(byte[] row, int offset, int value) {
        row[offset] = (byte) value;
        row[offset + 1] = (byte) (value >> 8);
    }

    private static int to8(int value) {
        // Rounds to nearest and undoes get8 exactly. For example, 128 * 257 = 32896 gives (32896 *
        // 255 + 32767) / 65535 = 128.
        return (value * 255 + 32767) / 65535;
    }

    /**
     * Reads pixel x of a row as 16-bit {B, G, R, A}.
     */
    static void readPixel(PixelFormat pf, Palette palette, byte[] row, int x, int[] bgra) {
        // Alpha defaults to opaque; only the indexed, gray-alpha and 64-bit cases overwrite it.
        bgra[3] = 65535;
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                Color c = palette.getEntry(getIndex(pf, row, x));
                bgra[0] = c.getB() * 257;
                bgra[1] = c.getG() * 257;
                bgra[2] = c.getR() * 257;
                bgra[3] = c.getA() * 257;
                return;
            case PIXEL_8BPP_GRAYSCALE:
                bgra[0] = bgra[1] = bgra[2] = get8(row, x);
                return;
            case PIXEL_16BPP_GRAYSCALE:
                bgra[0] = bgra[1] = bgra[2] = get16(row, 2 * x);
                return;
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                bgra[0] = bgra[1] = bgra[2] = get8(row, 2 * x);
                // Gray-alpha uses one 8-bit byte for each sample, two bytes per pixel.
                bgra[3] = get8(row, 2 * x + 1);
                return;
            case PIXEL_32BPP_CMYK:
                // stored K, Y, M, C
                Color rgb = new CmykColor(row[4 * x + 3] & 0xFF, row[4 * x + 2] & 0xFF, row[4 * x + 1] & 0xFF, row[4 * x] & 0xFF).getRgb();
                // CMYK carries no alpha, so alpha keeps the opaque default.
                bgra[0] = rgb.getB() * 257;
                bgra[1] = rgb.getG() * 257;
                bgra[2] = rgb.getR() * 257;
                return;
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                int size = PixelFormatUtilities.bitsPerPixel(pf) / 8;
                // When there are three channels, bgra[3] keeps the opaque default.
                for (int i = 0; i < PixelFormatUtilities.channelsPerPixel(pf); i++) {
                    bgra[i] = get16(row, size * x + 2 * i);
                }
                return;
            default:
                int bytes = PixelFormatUtilities.bitsPerPixel(pf) / 8;
                for (int i = 0; i < PixelFormatUtilities.channelsPerPixel(pf); i++) {
                    bgra[i] = get8(row, bytes * x + i);
                }
                return;
        }
    }

    /**
     * Writes 16-bit {B, G, R, A} to pixel x of a row; indexed formats take the closest palette entry.
     */
    static void writePixel(PixelFormat pf, Palette palette, byte[] row, int x, int[] bgra) {
        // The weights sum to 1000, and the +500 rounds the result. White (65535 in each channel)
        // stays 65535, and the largest product still fits in an int.
        int gray = (bgra[2] * 299 + bgra[1] * 587 + bgra[0] * 114 + 500) / 1000;
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                // The nearest entry is chosen in 8-bit RGB; alpha plays no part in the choice.
                setIndex(pf, row, x, palette.getClosestPaletteIndex(new Color(to8(bgra[2]), to8(bgra[1]), to8(bgra[0]))));
                return;
            case PIXEL_8BPP_GRAYSCALE:
                row[x] = (byte) to8(gray);
                return;
            case PIXEL_16BPP_GRAYSCALE:
                put16(row, 2 * x, gray);
                return;
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                row[2 * x] = (byte) to8(gray);
                row[2 * x + 1] = (byte) to8(bgra[3]);
                return;
            case PIXEL_32BPP_CMYK:
                CmykColor cmyk = new CmykColor(new Color(to8(bgra[2]), to8(bgra[1]), to8(bgra[0])));
                // Bytes are written in K,Y,M,C order, which mirrors how readPixel reads them.
                row[4 * x] = (byte) cmyk.getK();
                row[4 * x + 1] = (byte) cmyk.getY();
                row[4 * x + 2] = (byte) cmyk.getM();
                row[4 * x + 3] = (byte) cmyk.getC();
                return;
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                int size = PixelFormatUtilities.bitsPerPixel(pf) / 8;
                for (int i = 0; i < PixelFormatUtilities.channelsPerPixel(pf); i++) {
                    put16(row, size * x + 2 * i, bgra[i]);
                }
                return;
            default:
                int bytes = PixelFormatUtilities.bitsPerPixel(pf) / 8;
                for (int i = 0; i < PixelFormatUtilities.channelsPerPixel(pf); i++) {
                    row[bytes * x + i] = (byte) to8(bgra[i]);
                }
                return;
        }
    }
}
