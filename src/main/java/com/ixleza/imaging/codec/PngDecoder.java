package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.png.Chunk;
import com.ixleza.imaging.codec.png.ChunkTypes;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.codec.png.GammaChunk;
import com.ixleza.imaging.codec.png.HeaderChunk;
import com.ixleza.imaging.codec.png.InterlaceType;
import com.ixleza.imaging.codec.png.RowTransformer;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Implements decoding the Portable Network Graphics format.
 *
 */
public class PngDecoder extends ImageDecoder {

    /**
     * Eight bytes every PNG stream starts with; readChunks skips them after isValidFormat.
     */
    private static final byte[] SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

    // samples per pixel, indexed by the color type value
    private static final int[] CHANNELS = { 1, 0, 3, 1, 2, 0, 4 };

    /**
     * Given to RowTransformer with the file's gamma, only when a gAMA chunk is present.
     */
    private static final double DISPLAY_GAMMA = 2.2;

    /** Constructs a PNG decoder. */
    public PngDecoder() {
        ImagingProduct.checkLicense();
    }

    /** What the chunks of a PNG stream hold. */
    private static class PngFile {
        HeaderChunk header;
        byte[] palette;
        byte[] transparency;
        GammaChunk gamma;
        /**
         * Kept when no pHYs chunk gives a size in meters.
         */
        Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        /**
         * The IDAT payloads concatenated in order, which together form one zlib stream.
         */
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    /** Returns true if the given stream starts with the PNG signature.
      * @param stream The image stream.
      * @exception IOException The stream could not be read from.
     */
    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        // Restores the position so detection and readChunks start from the same point.
        long fp = stream.getStreamPosition();
        byte[] buffer = new byte[SIGNATURE.length];
        int read = stream.read(buffer);
        stream.seek(fp);
        return read == buffer.length && Arrays.equals(buffer, SIGNATURE);
    }

    /** Returns the size, depth, resolution and pixel format of a PNG image without decoding it.
      * @param stream The image stream.
      * @exception IOException The stream could not be read from or holds no PNG image.
     */
    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        // Stops at the first IDAT, so no pixel data is read or inflated.
        PngFile png = readChunks(stream, false);
        HeaderChunk header = png.header;
        return new ImageInfo(new Dimension(header.getWidth(), header.getHeight()),
            header.getBitDepth() * CHANNELS[header.getColorType().getValue()], png.resolution,
            pixelFormat(header.getBitDepth(), header.getColorType()));
    }

    /** Decodes a PNG image from a stream.
      * @param stream The image stream.
      * @param progressHandler A delegate for reporting progress; may be null.
      * @return An AtalaImage object representing the image.
      * @exception IOException The stream could not be read from or holds no valid PNG image.
     */
    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler) throws IOException {
        // Remembered so an interlaced image can be handed to the JDK reader from its first byte.
        long start = stream.getStreamPosition();
        PngFile png = readChunks(stream, true);
        HeaderChunk header = png.header;
        AtalaImage image;
        if (header.getInterlace() == InterlaceType.ADAM7) {
            // interlaced images are left to the JDK's PNG reader
            stream.seek(start);
            ImageReader reader = TiffDecoder.reader("png", stream);
            try {
                image = TiffDecoder.toAtalaImage(reader.read(0));
            } finally {
                reader.dispose();
            }
            image.setResolution(png.resolution);
            return image;
        }
        int bitDepth = header.getBitDepth();
        ColorType colorType = header.getColorType();
        int bitsPerPixel = bitDepth * CHANNELS[colorType.getValue()];
        // Sub-byte depths count as one byte, the left-neighbour distance the filters use; 16-bit
        // RGBA gives 8.
        int bytesPerPixel = Math.max(1, bitsPerPixel / 8);
        image = new AtalaImage(header.getWidth(), header.getHeight(), pixelFormat(bitDepth, colorType));
        image.setResolution(png.resolution);
        // Without a PLTE chunk no palette is set.
        if (colorType == ColorType.PALETTED && png.palette != null) {
            Palette palette = new Palette(png.palette.length / 3);
            for (int i = 0; i < palette.getColors(); i++) {
                // Entries past the end of tRNS, or all of them without it, get alpha 255.
                int alpha = png.transparency != null && i < png.transparency.length ? png.transparency[i] : 255;
                palette.setEntry(i, new Color(alpha, png.palette[3 * i], png.palette[3 * i + 1], png.palette[3 * i + 2]));
            }
            image.setPalette(palette);
        }
        // Null without a gAMA chunk, and rows then pass through unchanged.
        RowTransformer gamma = png.gamma == null ? null
            : new RowTransformer(png.gamma.getGamma(), DISPLAY_GAMMA, bitDepth, colorType);
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        try {
            PngScanlineHandler handler = new PngScanlineHandler(this, acc, bitDepth, bytesPerPixel, colorType);
            // Rounded up to whole bytes: 10 pixels at 4 bits take (40 + 7) / 8 = 5 bytes.
            int rowBytes = (header.getWidth() * bitsPerPixel + 7) / 8;
            byte[] row = new byte[rowBytes];
            // Starts zeroed, which the filters take as the row above the first row.
            byte[] prior = new byte[rowBytes];
            DataInputStream in = new DataInputStream(
                new InflaterInputStream(new ByteArrayInputStream(png.data.toByteArray())));
            for (int y = 0; y < header.getHeight(); y++) {
                // Each row is a filter type byte followed by rowBytes of data; readFully throws
                // EOFException if the data end early.
                int filter = in.readUnsignedByte();
                in.readFully(row);
                unfilter(filter, row, prior, bytesPerPixel);
                // The handler must copy the row out: the array is kept as prior for the next row
                // and then read into again.
                handler.scanlineEventOccurred(new ScanlineEvent(this, y, gamma == null ? row : gamma.processRow(row)));
                byte[] swap = prior;
                prior = row;
                row = swap;
            }
        } finally {
            // Released even when inflating or unfiltering throws.
            acc.dispose();
        }
        return image;
    }

    /** Reads the header and the chunks after it, up to the first image data or through all of it. */
    private PngFile readChunks(ImageInputStream stream, boolean readData) throws IOException {
        // isValidFormat leaves the position unchanged, hence the explicit seek past the signature.
        if (!isValidFormat(stream))
            throw new CodecException("The stream does not hold a PNG image");
        stream.setByteOrder(ByteOrder.BIG_ENDIAN);
        stream.seek(stream.getStreamPosition() + SIGNATURE.length);
        PngFile png = new PngFile();
        // The first chunk is taken as the header whatever its type.
        Chunk chunk = Chunk.fromStream(stream);
        png.header = new HeaderChunk(stream, chunk);
        // Ends at IEND or when Chunk.fromStream yields null; the header chunk itself falls to the
        // default case.
        while (chunk != null && chunk.getType() != ChunkTypes.IEND) {
            switch (chunk.getType()) {
                case ChunkTypes.PLTE:
                    png.palette = chunk.readChunkData(stream);
                    break;
                case ChunkTypes.tRNS:
                    png.transparency = chunk.readChunkData(stream);
                    break;
                case ChunkTypes.gAMA:
                    png.gamma = new GammaChunk(stream, chunk);
                    break;
                case ChunkTypes.pHYs:
                    // Four-byte pixels per unit for X and Y, then a unit byte, read big-endian as
                    // in the file; 3780 per meter times 0.0254 gives 96.012 dpi.
                    ByteBuffer phys = ByteBuffer.wrap(chunk.readChunkData(stream));
                    // unit 1 is the meter
                    if (phys.get(8) == 1)
                        png.resolution = new Dpi(phys.getInt(0) * 0.0254, phys.getInt(4) * 0.0254, ResolutionUnit.DOTS_PER_INCH);
                    break;
                case ChunkTypes.IDAT:
                    // Returns with the stream inside the first IDAT; getImageInfo needs nothing
                    // after it.
                    if (!readData)
                        return png;
                    // Several IDAT chunks are appended in the order they appear.
                    png.data.write(chunk.readChunkData(stream));
                    break;
                default:
                    break;
            }
            // Skips the data and its four-byte CRC, whether or not the data was read; the CRC is
            // not checked.
            stream.seek(chunk.getDataPosition() + chunk.getDataSize() + 4);
            chunk = Chunk.fromStream(stream);
        }
        return png;
    }

    /**
     * Undoes the filter of one row in place; bytes go in ascending order so the left byte a is
     * already unfiltered.
     */
    private static void unfilter(int filter, byte[] row, byte[] prior, int bytesPerPixel) throws CodecException {
        for (int i = 0; i < row.length; i++) {
            // a is the byte bytesPerPixel to the left, b the one above and c the one above-left;
            // outside the row they count as 0.
            int a = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xff : 0;
            int b = prior[i] & 0xff;
            int c = i >= bytesPerPixel ? prior[i - bytesPerPixel] & 0xff : 0;
            int predictor;
            switch (filter) {
                case 0:
                    predictor = 0;
                    break;
                case 1:
                    predictor = a;
                    break;
                case 2:
                    predictor = b;
                    break;
                case 3:
                    // Floor of the average: a = 200 and b = 101 give 150.
                    predictor = (a + b) >> 1;
                    break;
                case 4:
                    int pa = Math.abs(b - c);
                    int pb = Math.abs(a - c);
                    int pc = Math.abs(a + b - 2 * c);
                    // The neighbour closest to a + b - c, ties preferring a, then b: a = 10, b =
                    // 20, c = 15 give pa = 5, pb = 5, pc = 0, so c.
                    predictor = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                    break;
                default:
                    throw new CodecException("Invalid PNG filter type " + filter);
            }
            // The byte addition wraps modulo 256, as the filters require.
            row[i] += predictor;
        }
    }

    /**
     * Gray at 2 and 4 bits becomes 8-bit gray and 2-bit indices become 4-bit, matching the expand
     * methods; GRAY_ALPHA always maps to 16 bits per pixel.
     */
    private static PixelFormat pixelFormat(int bitDepth, ColorType colorType) {
        switch (colorType) {
            case GRAY:
                return bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                    : bitDepth == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case PALETTED:
                return bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                    : bitDepth == 8 ? PixelFormat.PIXEL_8BPP_INDEXED : PixelFormat.PIXEL_4BPP_INDEXED;
            case COLOR:
                return bitDepth == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
            case GRAY_ALPHA:
                return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
            default:
                // Reached by COLOR_ALPHA.
                return bitDepth == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
        }
    }

    /** Writes the samples of each pixel in the given order; 16-bit samples turn little-endian. */
    private static void reorder(byte[] in, byte[] out, int sampleBytes, int... order) {
        // size is the bytes of one pixel; a trailing partial pixel is not written. With 16-bit
        // order 2, 1, 0, output bytes 0 and 1 are input bytes 5 and 4.
        int size = sampleBytes * order.length;
        for (int p = 0; p + size <= in.length; p += size)
            for (int k = 0; k < order.length; k++)
                for (int b = 0; b < sampleBytes; b++)
                    out[p + sampleBytes * k + b] = in[p + sampleBytes * order[k] + sampleBytes - 1 - b];
    }

    /** Copies a row of 1, 4 or 8-bit samples; 8-bit RGB turns BGR. */
    static void copyScanline(byte[] in, byte[] out, int bytesPerPixel) {
        // Only 8-bit RGB has three bytes per pixel here; every other case copies the shorter
        // length.
        if (bytesPerPixel == 3)
            reorder(in, out, 1, 2, 1, 0);
        else
            System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
    }

    /** Expands 2-bit gray samples to 8-bit gray. */
    static void expandGray2Bit(byte[] in, byte[] out, int bytesPerPixel) {
        // Four samples per byte, most significant first; 0 to 3 times 85 spans 0 to 255.
        for (int i = 0; i < 4 * in.length && i < out.length; i++)
            out[i] = (byte) (((in[i >> 2] >> (6 - 2 * (i & 3))) & 3) * 85);
    }

    /** Expands 2-bit palette indices to 4-bit indices. */
    static void expandIndexed2Bit(byte[] in, byte[] out, int bytesPerPixel) {
        for (int i = 0; i < 2 * in.length && i < out.length; i++) {
            // Each input nibble holds two 2-bit indices and becomes one output byte: nibble 1101
            // gives 0x31.
            int pair = (in[i >> 1] >> ((i & 1) == 0 ? 4 : 0)) & 0xF;
            out[i] = (byte) ((pair >> 2) << 4 | (pair & 3));
        }
    }

    /** Expands 4-bit gray samples to 8-bit gray. */
    static void expandGray4Bit(byte[] in, byte[] out, int bytesPerPixel) {
        // Two samples per byte, high nibble first; times 17 maps 15 to 255.
        for (int i = 0; i < 2 * in.length && i < out.length; i++)
            out[i] = (byte) (((in[i >> 1] >> ((i & 1) == 0 ? 4 : 0)) & 0xF) * 17);
    }

    /** RGBA to BGRA. */
    static void convertRgbAlpha8Bit(byte[] in, byte[] out, int bytesPerPixel) {
        reorder(in, out, 1, 2, 1, 0, 3);
    }

    /** Gray and alpha keep their order. */
    static void convertGrayAlpha8Bit(byte[] in, byte[] out, int bytesPerPixel) {
        // Copies in.length bytes, so out must be at least as long.
        System.arraycopy(in, 0, out, 0, in.length);
    }

    /** Big-endian 16-bit gray to little-endian. */
    static void convertGray16Bit(byte[] in, byte[] out, int bytesPerPixel) {
        reorder(in, out, 2, 0);
    }

    /** Big-endian 16-bit RGB to little-endian BGR. */
    static void convertRgb16Bit(byte[] in, byte[] out, int bytesPerPixel) {
        reorder(in, out, 2, 2, 1, 0);
    }

    /** 16-bit gray and alpha to 8-bit gray and alpha (the high bytes). */
    static void convertGrayAlpha16Bit(byte[] in, byte[] out, int bytesPerPixel) {
        // Keeps the high, first byte of each big-endian sample, so out receives half as many
        // bytes.
        for (int i = 0; 2 * i < in.length; i++)
            out[i] = in[2 * i];
    }

    /** Big-endian 16-bit RGBA to little-endian BGRA. */
    static void convertRgbAlpha16Bit(byte[] in, byte[] out, int bytesPerPixel) {
        reorder(in, out, 2, 2, 1, 0, 3);
    }
}
