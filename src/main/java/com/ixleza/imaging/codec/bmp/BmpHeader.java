/*
 * Holds the fields of a BMP file header and the info header after it, either parsed from an input
 * stream or filled from an image so they can be written back out. Parsing reads the 14-byte file
 * header together with the info header's size field, then the rest of the info header, then the
 * palette, and leaves the stream just after the palette. Format problems set valid and
 * errorMessage instead of throwing, so callers must check isValid. toStream always writes the
 * 40-byte info header form, with the file size and pixel offset derived from bitMapSize and the
 * palette length.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class BmpHeader {
    private static final int coreHeaderSize = 12;
    /**
     * Holds the info header after its 4-byte size field, so index 0 is file offset 18 and every
     * offset in the table below is 18 higher than the index used here.
     */
    private byte[] infoHeaderBytes;
    private byte[] fileHeaderBytes;
    private static final int bitmapFileHeaderSize = 14;
    /**
     * The size always written by writeInfoHeader, and the smallest buffer allocated for parsing.
     */
    private static final int infoHeaderSize = 40;
    /**
     * Largest info header size accepted by the parser; anything bigger is rejected.
     */
    private static final int largestHeaderSize = 124;
    private static final byte[] signature = new byte[]{'B', 'M'};
    private int headerSize;
    private int bitMapSize;
    private int width;
    private int height;
    private int bitDepth;
    /**
     * Always 1; the planes field is never taken from the stream.
     */
    private int bitmapPlanes = 1;
    private boolean valid;
    private String errorMessage;
    private int colorsUsed;
    private int colorsImportant;
    private byte[] paletteData;

    /*
     * Offset Size Description
     * 0      2    the magic number used to identify the BMP file: 0x42 0x4D (Hex code points for B and M).
     *             Following entries are possible: BM - Windows 3.1x, 95, NT, ... etc. BA - OS/2 Bitmap Array
     *             CI - OS/2 Color Icon CP - OS/2 Color Pointer IC - OS/2 Icon PT - OS/2 Pointer
     * 2      4    the size of the BMP file in bytes
     * 6      2    reserved; actual value depends on the creating application
     * 8      2    reserved; actual value depends on the creating application
     * 10     4    the offset, i.e. starting address, of the byte where the bitmap data can be found.
     * 14     4    The size of this header (40 bytes)
     * 18     4    the bitmap width in pixels (signed integer)
     * 22     4    the bitmap height in pixels (signed integer)
     * 26     2    the number of color planes being used. Must be set to 1.
     * 28     2    the number of bits per pixel, which is the color depth of the image. Typical values are
     *               1, 4, 8, 16, 24 and 32.
     * 30     4    the compression method being used.
     * 34     4    the image size. This is the size of the raw bitmap data (see below), and should not be confused
     *               with the file size.
     * 38     4    the horizontal resolution of the image. (pixel per meter, signed integer)
     * 42     4    the vertical resolution of the image. (pixel per meter, signed integer)
     * 46     4    the number of colors in the color palette, or 0 to default to 2n
     * 50     4    the number of important colors used, or 0 when every color is important; generally ignored
     */
    public BmpHeader(ImageInputStream s) throws IOException {
        ImagingProduct.checkLicense();
        errorMessage = ""; //$NON-NLS-1$

        try {
            // read the file header and the info header's size field.
            fileHeaderBytes = new byte[bitmapFileHeaderSize + 4];
            // Assumed valid until one of the checks below fails.
            valid = true;
            // Offsets in the table are from the start of the file, so reading must begin at
            // position 0.
            if (s.getStreamPosition() != 0)
                s.seek(0);
            int longSize = fileHeaderBytes.length;
            // 18 bytes in one read; on a short read the message is built from strings[2], the
            // count read, strings[3] and the count expected.
            int byteCount = s.read(fileHeaderBytes, 0, longSize);
            if (byteCount != longSize) {
                errorMessage = strings[2] + byteCount + strings[3] + longSize;
                valid = false;
                return;
            }
            // Only the two bytes B and M are accepted, so the other signatures listed above, such
            // as BA, mark the header invalid.
            if (!hasValidSignature()) {
                errorMessage = strings[5];
                valid = false;
                return;
            }
            // File offset 10 holds the pixel offset, 2 the file size, and 14 the info header size.
            pixelArrayStartLocation = readLittleEndianInt(fileHeaderBytes,
                    10);
            fileSize = readLittleEndianInt(fileHeaderBytes, 2);
            headerSize = readLittleEndianInt(fileHeaderBytes,
                    bitmapFileHeaderSize);
            // Sizes below 12 are too small to hold the width and height, and sizes above 124
            // exceed the largest accepted header; both fail with strings[4].
            if (headerSize < coreHeaderSize || headerSize > largestHeaderSize) {
                errorMessage = strings[4];
                valid = false;
                return;
            }
            // At least 40 bytes, so the reads below up to index 36 stay in bounds even for a
            // 12-byte core header; bytes not filled stay zero, so a core header reads compression,
            // resolutions and colorsUsed as 0.
            infoHeaderBytes = new byte[Math.max(headerSize, infoHeaderSize)];
            // Four bytes of the header, its size field, were already read, so a 40-byte header
            // needs 36 more.
            byteCount = s.read(infoHeaderBytes, 0, headerSize - 4);
            if (byteCount != headerSize - 4) {
                errorMessage = strings[4];
                valid = false;
                return;
            }
            // Index 0 is file offset 18 (width), 4 is 22 (height), 10 is 28 (bit depth) and 12 is
            // 30 (compression); the planes field at index 8 is skipped.
            width = readLittleEndianInt(infoHeaderBytes, 0);
            height = readLittleEndianInt(infoHeaderBytes, 4);
            bitDepth = readLittleEndianShort(infoHeaderBytes, 10);
            compressionCode = readLittleEndianInt(infoHeaderBytes, 12);
            bitMapSize = readLittleEndianInt(infoHeaderBytes, 16);
            xResolution = readLittleEndianInt(infoHeaderBytes, 20);
            yResolution = readLittleEndianInt(infoHeaderBytes, 24);
            colorsUsed = readLittleEndianInt(infoHeaderBytes, 28);
            colorsImportant = readLittleEndianInt(infoHeaderBytes, 32);
            if (headerSize == coreHeaderSize) {
                // the core header holds 16-bit sizes and nothing after the bit depth
                width = readLittleEndianShort(infoHeaderBytes, 0);
                // readLittleEndianShort never yields a negative value, so a core-header height is
                // always treated as bottom-up.
                height = readLittleEndianShort(infoHeaderBytes, 2);
                bitDepth = readLittleEndianShort(infoHeaderBytes, 6);
            }

            // For indexed depths a missing or oversized count becomes the full palette size: depth
            // 4 with 0 gives 16, and depth 8 with 300 gives 256.
            if (bitDepth <= 8) {
                if (colorsUsed <= 0 || colorsUsed > 1 << bitDepth)
                    colorsUsed = 1 << bitDepth;
            }
        } catch (IOException ex) {
            throw ex;
        }
        // The early returns above skip this step, leaving paletteData null; the stream now sits at
        // 14 plus headerSize, and the palette is read from there without any seek.
        paletteData = readPalette(s);
    }

    /**
     * headerSize, compressionCode, fileSize and pixelArrayStartLocation keep their default of 0
     * here; only the fields that toStream writes are filled.
     */
    public BmpHeader(AtalaImage image) {
        errorMessage = ""; //$NON-NLS-1$

        valid = true;
        width = image.getWidth();
        height = image.getHeight();
        bitDepth = image.getColorDepth();
        // colorsUsed is the palette's getColors count, or 0 when the image has no palette.
        colorsUsed = (image.getPalette() != null) ? image.getPalette().getColors() : 0;
        colorsImportant = 0;
        int rowStride = PixelFormatUtilities.rowStride(bitDepth, width);
        bitMapSize = rowStride * height;
        if (colorsUsed > 0) {
            // Entries are stored in B, G, R, A order, the same four-byte layout the parser
            // produces.
            paletteData = new byte[colorsUsed * 4];
            for (int i = 0; i < colorsUsed; i++) {
                Color c = image.getPalette().getEntry(i);
                paletteData[4 * i + 0] = (byte) c.getB();
                paletteData[4 * i + 1] = (byte) c.getG();
                paletteData[4 * i + 2] = (byte) c.getR();
                paletteData[4 * i + 3] = (byte) c.getA();
            }
        }

        // Both axes are converted from the image's resolution unit into the pixels-per-meter
        // values BMP stores.
        xResolution = convertResolution(image.getResolution().getX(), image.getResolution().getUnits());
        yResolution = convertResolution(image.getResolution().getY(), image.getResolution().getUnits());
    }

    public final int getHeaderSize() {
        return headerSize;
    }

    public final int getBitMapSize() {
        return bitMapSize;
    }

    private int compressionCode;

    public final int getCompressionCode() {
        return compressionCode;
    }

    private int xResolution;

    public final int getXResolution() {
        return xResolution;
    }

    private int yResolution;

    public final int getYResolution() {
        return yResolution;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBitDepth() {
        return bitDepth;
    }

    public final int getBitmapPlanes() {
        return bitmapPlanes;
    }

    public final boolean isValid() {
        return valid;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final int getColorsUsed() {
        return colorsUsed;
    }

    public final int getColorsImportant() {
        return colorsImportant;
    }

    public final byte[] getPaletteData() {
        return paletteData;
    }

    private long pixelArrayStartLocation;

    public final long getPixelArrayStartLocation() {
        return pixelArrayStartLocation;
    }

    public final byte[] getSignature() {
        return signature;
    }

    private int fileSize;

    public final int getFileSize() {
        return fileSize;
    }

    private double gamma;

    public final double getGamma() {
        return gamma;
    }

    private final byte[] readPalette(ImageInputStream s) throws IOException {
        // A parsed header with depth 8 or less always has colorsUsed of at least 1 after the
        // clamp; deeper images get no palette and return null.
        if ((bitDepth <= 8) && (colorsUsed != 0)) {
            // The 12-byte core header uses 3-byte palette entries; larger headers use 4-byte
            // entries.
            if (headerSize == coreHeaderSize) {
                return readRgbPalette(s);
            } else {
                return readRgbaPalette(s);
            }
        }
        return null;
    }

    private final byte[] readRgbPalette(ImageInputStream s) throws IOException {
        // With 16 colors, 48 bytes are read and widened to 64 in the four-byte layout.
        byte[] rgb = new byte[colorsUsed * 3];
        int bytesRead = s.read(rgb, 0, rgb.length);
        if (bytesRead != rgb.length) {
            errorMessage = strings[1];
            valid = false;
            // A short read makes the header invalid and leaves no palette, so BmpDecoder's
            // readHeader will throw.
            return null;
        }
        byte[] rgba = new byte[colorsUsed * 4];
        for (int i = 0; i < colorsUsed; i++) {
            rgba[4 * i + 0] = rgb[3 * i + 0];
            rgba[4 * i + 1] = rgb[3 * i + 1];
            rgba[4 * i + 2] = rgb[3 * i + 2];
            // Three-byte entries carry no fourth byte, so it is filled with 0xff.
            rgba[4 * i + 3] = (byte) 0xff;
        }
        return rgba;
    }

    private final byte[] readRgbaPalette(ImageInputStream s) throws IOException {
        // Entries keep their file order; only the fourth byte is replaced with 0xff.
        byte[] rgb = new byte[colorsUsed * 4];
        int bytesRead = s.read(rgb, 0, rgb.length);
        if (bytesRead != rgb.length) {
            errorMessage = strings[0];
            valid = false;
            return null;
        }
        for (int i = 0; i < colorsUsed; i++) {
            rgb[4 * i + 3] = (byte) 0xff;
        }
        return rgb;
    }

    private final int convertResolution(double res, ResolutionUnit src) {
        int dpm; // pixels per meter.
        // Values are truncated: 300 dots per inch gives 30000 / 2.54 = 11811, and 40 dots per
        // centimeter gives 4000. Units not listed fall through to the inch formula.
        switch (src) {
        case DOTS_PER_CENTIMETERS:
            dpm = (int) (res * 100.0);
            break;
        case DOTS_PER_INCH:
        default:
            dpm = (int) ((res * 100.0) / 2.54);
            break;
        }
        return dpm;
    }

    public final ColorProfile getColorProfile(AtalaImage image) {
        return image.getColorProfile();
    }

    private final boolean hasValidSignature() {
        // Only the first two bytes of fileHeaderBytes are compared.
        for (int i = 0; i < signature.length; i++) {
            if (fileHeaderBytes[i] != signature[i])
                return false;
        }
        return true;
    }

    public final void toStream(ImageOutputStream s) throws IOException {
        // The order must match the file layout, and the caller's pixel data must follow the
        // palette directly to land at the offset written in the file header.
        writeFileHeader(s);
        writeInfoHeader(s);
        writePalette(s);
    }

    private final void writeFileHeader(ImageOutputStream s) throws IOException {
        byte[] sigBytes = signatureBytes();
        try {
            s.write(sigBytes);

            int paletteSize = (paletteData == null) ? 0 : paletteData.length;
            // The file size is bitMapSize plus 54 header bytes plus the palette; for 8-bit with
            // 256 colors the palette is 1024 bytes, so this is bitMapSize + 1078.
            writeInt(s, bitMapSize + bitmapFileHeaderSize + infoHeaderSize
                    + paletteSize);
            writeShort(s, (short) 0); // reserved;
            writeShort(s, (short) 0); // reserved.
            // The pixel offset, 1078 in the 8-bit, 256-color example, sits directly after the
            // headers and the palette.
            writeInt(s, bitmapFileHeaderSize + infoHeaderSize + paletteSize);
        } catch (IOException ex) {
            throw ex;
        }
    }

    private final void writeInfoHeader(ImageOutputStream s) throws IOException {
        // Always 40, so a header parsed from a 12-byte core file is written back in the 40-byte
        // form.
        writeInt(s, infoHeaderSize);
        writeInt(s, width);
        writeInt(s, height);
        writeShort(s, (short) bitmapPlanes);
        // Fields follow the table order from file offset 26 through 50, all little-endian.
        writeShort(s, (short) bitDepth);
        writeInt(s, compressionCode);
        writeInt(s, bitMapSize);
        writeInt(s, xResolution);
        writeInt(s, yResolution);
        writeInt(s, colorsUsed);
        writeInt(s, colorsImportant);
    }

    private final void writePalette(ImageOutputStream s) throws IOException {
        try {
            if (paletteData != null) {
                s.write(paletteData);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    private final void writeInt(ImageOutputStream s, int value)
            throws IOException {
        byte[] data = intToBytes(value);
        s.write(data);
    }

    private final void writeShort(ImageOutputStream s, short value)
            throws IOException {
        byte[] data = shortToBytes(value);
        s.write(data);
    }

    private final int readLittleEndianShort(byte[] data, int offset) {
        // Gives an unsigned 16-bit value from 0 to 65535.
        return (data[offset + 0] & 0xFF)
                | ((data[offset + 1] & 0xFF) << 8);
    }

    private final int readLittleEndianInt(byte[] data, int offset) {
        // The top byte lands in the sign bit, so bytes 9C FF FF FF give -100, which keeps negative
        // top-down heights.
        return (data[offset + 0] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16)
                | ((data[offset + 3] & 0xFF) << 24);
    }

    private final byte[] signatureBytes() {
        // Returns a fresh array holding the same two bytes as signature.
        return new byte[]{(byte) 'B', (byte) 'M'};
    }

    private final byte[] shortToBytes(short value) {
        byte[] stack = new byte[2];
        for (int i = 0; i < 2; i++) {
            // Writes the low byte first, matching readLittleEndianShort.
            stack[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        return stack;
    }

    private final byte[] intToBytes(int value) {
        byte[] stack = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Little-endian order: 1078, which is 0x0436, becomes 36 04 00 00.
            stack[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        return stack;
    }

    public final PixelFormat convertToPixelFormat() {
        PixelFormat format = null;
        // Depth 16 maps to 24-bit BGR, 32 maps to BGR without alpha, and any depth not listed also
        // falls back to 24-bit BGR.
        switch (bitDepth) {
        case 1:
            format = PixelFormat.PIXEL_1BPP_INDEXED;
            break;
        case 4:
            format = PixelFormat.PIXEL_4BPP_INDEXED;
            break;
        case 8:
            // 8-bit images count as grayscale only when isGrayscalePalette accepts the palette;
            // otherwise they stay indexed.
            if (isGrayscalePalette())
                format = PixelFormat.PIXEL_8BPP_GRAYSCALE;
            else
                format = PixelFormat.PIXEL_8BPP_INDEXED;
            break;
        case 16:
        case 24:
            format = PixelFormat.PIXEL_24BPP_BGR;
            break;
        case 32:
            format = PixelFormat.PIXEL_32BPP_BGR;
            break;
        case 48:
            format = PixelFormat.PIXEL_48BPP_BGR;
            break;
        case 64:
            format = PixelFormat.PIXEL_64BPP_BGRA;
            break;
        default:
            format = PixelFormat.PIXEL_24BPP_BGR;
            break;
        }
        return format;
    }

    private final boolean isGrayscalePalette() {
        // Needs exactly 256 four-byte entries; a shorter or missing palette is never grayscale.
        if ((paletteData == null) || (paletteData.length != (4 * 256))) {
            return false;
        }
        for (int i = 0; i < 256; i++) {
            // Entry i must have B, G and R all equal to i, for example entry 7 holding 7, 7, 7.
            if ((paletteData[4 * i + 0] & 0xFF) != i)
                return false;
            if ((paletteData[4 * i + 1] & 0xFF) != i)
                return false;
            if ((paletteData[4 * i + 2] & 0xFF) != i)
                return false;
            // alpha is not checked
        }
        return true;
    }

    /**
     * Messages are looked up by position: 0 and 1 are palette short reads, 2 and 3 wrap the
     * file-header byte counts, 4 covers bad header sizes or a short info header, and 5 is a bad
     * signature.
     */
    private final static String[] strings = new String[]{
            decode(""), //$NON-NLS-1$
            decode(""), //$NON-NLS-1$
            decode(""), //$NON-NLS-1$
            decode(""), //$NON-NLS-1$
            decode(""), //$NON-NLS-1$
            decode("") //$NON-NLS-1$
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its index modulo 5; applying the same
        // pass again gives back the input, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 45;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 89;
                break;
            case 3:
                key = 39;
                break;
            default:
                key = 13;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
