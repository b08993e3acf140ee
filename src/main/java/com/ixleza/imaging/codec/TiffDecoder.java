package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;

/** Implements decoding the Tagged Image File Format, one frame (page) at a time.
 *  The JDK's TIFF reader does the decompression.
 */
public class TiffDecoder extends ImageDecoder implements MultiFramedImageDecoder {

    /** Constructs a TIFF decoder. */
    public TiffDecoder() {
        ImagingProduct.checkLicense();
    }

    /** Returns true if the given stream starts with a TIFF header.
      * @param stream The image stream.
      * @exception IOException The stream could not be read from.
     */
    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        // The position is restored afterwards, so the check does not consume the header.
        long fp = stream.getStreamPosition();
        byte[] head = new byte[4];
        int read = stream.read(head);
        stream.seek(fp);
        // II marks little-endian and MM big-endian, and each is followed by 42 in that byte order.
        return read == 4 && (head[0] == 'I' && head[1] == 'I' && head[2] == 42 && head[3] == 0
            || head[0] == 'M' && head[1] == 'M' && head[2] == 0 && head[3] == 42);
    }

    /** Returns information about the first frame. */
    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        return getImageInfo(stream, 0);
    }

    /** Returns the size, depth, resolution and pixel format of a frame, and the frame count, without decoding.
      * @param stream The image stream.
      * @param frame The index of the frame.
      * @exception IOException The stream could not be read from.
     */
    public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
        ImageReader reader = tiffReader(stream);
        try {
            ColorModel cm = reader.getRawImageType(frame).getColorModel();
            PixelFormat pf = pixelFormatOf(cm);
            if (pf == null)
                pf = cm.hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
            // Depth comes from the raw color model, so it can differ from the format: a 2-bit
            // palette reports 2 but maps to 4-bit indexed. getNumImages(true) walks every
            // directory, so the count is exact but costs a pass over the file.
            return new ImageInfo(new Dimension(reader.getWidth(frame), reader.getHeight(frame)), cm.getPixelSize(),
                resolution(reader.getImageMetadata(frame)), pf, reader.getNumImages(true));
        } finally {
            reader.dispose();
        }
    }

    /** Returns the number of frames in the stream. */
    public int getFrameCount(ImageInputStream stream) throws IOException {
        ImageReader reader = tiffReader(stream);
        try {
            return reader.getNumImages(true);
        } finally {
            reader.dispose();
        }
    }

    /** Decodes the first frame. */
    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler) throws IOException {
        return read(stream, 0, progressHandler);
    }

    /** Decodes a frame of a TIFF stream.
      * @param stream The image stream.
      * @param frame The index of the frame.
      * @param progressHandler A delegate for reporting progress; may be null.
      * @exception IOException The stream could not be read from.
     */
    public AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler progressHandler) throws IOException {
        ImageReader reader = tiffReader(stream);
        try {
            AtalaImage image = toAtalaImage(reader.read(frame));
            image.setResolution(resolution(reader.getImageMetadata(frame)));
            return image;
        } finally {
            reader.dispose();
        }
    }

    /** Returns a JDK TIFF reader set on the stream from its start, where the TIFF offsets count from. */
    private static ImageReader tiffReader(ImageInputStream stream) throws IOException {
        // Each call makes a new reader, so no reader state is shared between frames or calls.
        stream.seek(0);
        return reader("tiff", stream);
    }

    /** Returns a JDK reader of the format set on the stream. */
    static ImageReader reader(String format, ImageInputStream stream) {
        // Takes the first registered reader. If no reader handles the format, next() throws
        // NoSuchElementException.
        ImageReader reader = ImageIO.getImageReadersByFormatName(format).next();
        reader.setInput(stream);
        return reader;
    }

    /**
     * Falls back to 96 by 96 dots per inch when either resolution tag is missing. A missing unit,
     * or any unit other than centimeter, is taken as inches.
     */
    private static Dpi resolution(IIOMetadata metadata) throws IOException {
        // createFromMetadata can throw IIOInvalidTreeException, which is an IOException.
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
        TIFFField x = dir.getTIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION);
        TIFFField y = dir.getTIFFField(BaselineTIFFTagSet.TAG_Y_RESOLUTION);
        TIFFField unit = dir.getTIFFField(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT);
        if (x == null || y == null)
            return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        // Rational fields come back as numerator over denominator, so 300/1 gives 300.0.
        return new Dpi(x.getAsDouble(0), y.getAsDouble(0),
            unit != null && unit.getAsInt(0) == BaselineTIFFTagSet.RESOLUTION_UNIT_CENTIMETER
                ? ResolutionUnit.DOTS_PER_CENTIMETERS : ResolutionUnit.DOTS_PER_INCH);
    }

    /** The pixel format that holds the samples of a color model, or null if none does. */
    static PixelFormat pixelFormatOf(ColorModel cm) {
        // Only the first component's size is checked. Samples wider than 8 bits pick the
        // 16-bit-per-channel formats.
        boolean wide = cm.getComponentSize(0) > 8;
        // Palette depths round up to 1, 4 or 8 bits: a 2-bit palette becomes 4-bit and a 5-bit one
        // 8-bit. Deeper palettes have no format.
        if (cm instanceof IndexColorModel)
            return cm.getPixelSize() > 8 ? null : PixelFormatUtilities.pixelFormatFromBitsPerPixel(
                cm.getPixelSize() == 1 ? 1 : cm.getPixelSize() <= 4 ? 4 : 8);
        switch (cm.getColorSpace().getType()) {
            case ColorSpace.TYPE_GRAY:
                return cm.hasAlpha() ? PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA
                    : wide ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case ColorSpace.TYPE_RGB:
                return cm.hasAlpha() ? (wide ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA)
                    : wide ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
            case ColorSpace.TYPE_CMYK:
                return wide ? null : PixelFormat.PIXEL_32BPP_CMYK;
            default:
                // Other color spaces, and 16-bit CMYK, return null, and callers fall back to their
                // own handling.
                return null;
        }
    }

    /** Makes an image of the pixel format that holds the samples of a decoded image. */
    static AtalaImage toAtalaImage(BufferedImage bi) {
        ColorModel cm = bi.getColorModel();
        PixelFormat pf = pixelFormatOf(cm);
        // Without a matching format the image is converted wholesale, and the samples are not
        // copied as they are.
        if (pf == null)
            return AtalaImage.fromBufferedImage(bi);
        AtalaImage image = new AtalaImage(bi.getWidth(), bi.getHeight(), pf);
        if (cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            // The palette takes the map size, which may be below 2^bits, for example 3 entries in
            // a 2-bit image held as 4-bit.
            Palette palette = new Palette(icm.getMapSize());
            for (int i = 0; i < palette.getColors(); i++)
                palette.setEntry(i, new Color(icm.getAlpha(i), icm.getRed(i), icm.getGreen(i), icm.getBlue(i)));
            image.setPalette(palette);
        }
        copyPixels(bi.getRaster(), image, true);
        return image;
    }

    /** Copies the samples between a raster, whose bands are in the color model's order
     *  (gray, alpha / R, G, B, alpha / C, M, Y, K), and the image, one row at a time. */
    static void copyPixels(Raster raster, AtalaImage image, boolean intoImage) {
        PixelFormat pf = image.getPixelFormat();
        int width = image.getWidth();
        int bands = raster.getNumBands();
        int bitsPerPixel = PixelFormatUtilities.bitsPerPixel(pf);
        int bits = PixelFormatUtilities.bitsPerChannel(pf);
        // Drops low bits when the raster's samples are wider than the format's: 16-bit samples
        // into an 8-bit channel shift by 8. Writing out of the image never shifts.
        int shift = intoImage ? raster.getSampleModel().getSampleSize(0) - bits : 0;
        // One row of samples, band-interleaved: pixel x, band b is at x * bands + b.
        int[] samples = new int[width * bands];
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < image.getHeight(); y++) {
                byte[] row = acc.acquireScanline(y);
                if (intoImage)
                    raster.getPixels(raster.getMinX(), raster.getMinY() + y, width, 1, samples);
                for (int x = 0; x < width; x++) {
                    for (int b = 0; b < bands; b++) {
                        // RGB bands are reversed into B, G, R with alpha kept last, and CMYK is
                        // stored as K, Y, M, C.
                        int channel = pf == PixelFormat.PIXEL_32BPP_CMYK ? 3 - b
                            : PixelFormatUtilities.isRGBColor(pf) && b < 3 ? 2 - b : b;
                        // This is the bit offset in the row. For 24-bit BGR, pixel 2's red
                        // (channel 2) starts at 2 * 24 + 2 * 8 = 64, which is byte 8.
                        int bit = x * bitsPerPixel + channel * bits;
                        int i = x * bands + b;
                        if (bits < 8) {
                            // Sub-byte samples are packed from the most significant bit. In a
                            // 4-bit row, pixel 0 uses the high nibble (at = 4) and pixel 1 the low
                            // nibble (at = 0).
                            int at = 8 - bits - bit % 8;
                            if (intoImage)
                                row[bit >> 3] |= samples[i] << at;
                            else
                                samples[i] = (row[bit >> 3] >> at) & ((1 << bits) - 1);
                        } else if (bits == 8) {
                            if (intoImage)
                                row[bit >> 3] = (byte) (samples[i] >> shift);
                            else
                                samples[i] = row[bit >> 3] & 0xFF;
                        } else if (intoImage) {
                            // 16-bit samples are stored low byte first.
                            row[bit >> 3] = (byte) (samples[i] >> shift);
                            row[(bit >> 3) + 1] = (byte) (samples[i] >> (shift + 8));
                        } else {
                            samples[i] = (row[bit >> 3] & 0xFF) | (row[(bit >> 3) + 1] & 0xFF) << 8;
                        }
                    }
                }
                // The raster is written per row, once every band of that row has been gathered.
                if (!intoImage)
                    ((WritableRaster) raster).setPixels(raster.getMinX(), raster.getMinY() + y, width, 1, samples);
            }
        } finally {
            acc.dispose();
        }
    }
}
