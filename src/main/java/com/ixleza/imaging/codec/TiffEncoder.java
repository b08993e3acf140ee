package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/** Implements encoding to the Tagged Image File Format; the JDK's TIFF writer does the compression.
 *
 */
public class TiffEncoder extends ImageEncoder {
    private TiffCompression compression = TiffCompression.DEFAULT;
    private boolean flushStreamOnSave;

    /** A plain CMYK color space, so that CMYK images are written as separated (CMYK) TIFFs. */
    private static final ColorSpace CMYK = new ColorSpace(ColorSpace.TYPE_CMYK, 4) {
        private static final long serialVersionUID = 1L;

        public float[] toRGB(float[] cmyk) {
            // This is a plain formula with no ink model, where each channel is (1 - C) * (1 - K).
            // C = 0.5, K = 0.5 gives R = 0.25.
            float k = 1 - cmyk[3];
            return new float[] { (1 - cmyk[0]) * k, (1 - cmyk[1]) * k, (1 - cmyk[2]) * k };
        }

        public float[] fromRGB(float[] rgb) {
            float max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
            // Black has no hue, so it maps to pure K, which also avoids dividing by zero.
            if (max == 0)
                return new float[] { 0, 0, 0, 1 };
            // The largest channel goes into K: RGB (0.5, 0.25, 0) has max 0.5, giving C = 0, M =
            // 0.5, Y = 1, K = 0.5, which toRGB turns back into the same RGB.
            return new float[] { 1 - rgb[0] / max, 1 - rgb[1] / max, 1 - rgb[2] / max, 1 - max };
        }

        public float[] toCIEXYZ(float[] cmyk) {
            // XYZ goes through sRGB both ways, so colors outside sRGB are not kept.
            return getInstance(CS_sRGB).toCIEXYZ(toRGB(cmyk));
        }

        public float[] fromCIEXYZ(float[] xyz) {
            return fromRGB(getInstance(CS_sRGB).fromCIEXYZ(xyz));
        }
    };

    /** Constructs a TIFF encoder using the default compression. */
    public TiffEncoder() {
        ImagingProduct.checkLicense();
    }

    /** Constructs a TIFF encoder using the specified compression. */
    public TiffEncoder(TiffCompression compression) {
        ImagingProduct.checkLicense();
        this.compression = compression;
    }

    public final void setCompression(TiffCompression value) {
        this.compression = value;
    }

    /** Gets or sets whether the stream is flushed after an image is saved. */
    public final boolean getFlushStreamOnSave() {
        return flushStreamOnSave;
    }

    public final void setFlushStreamOnSave(boolean value) {
        this.flushStreamOnSave = value;
    }

    /** Every pixel format is written; 32-bit BGR is written as 24-bit RGB. */
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return PixelFormat.values();
    }

    /** Saves an image to a stream as a single-page TIFF.
      * @param stream The image stream.
      * @param image The image to save.
      * @param progressHandler A delegate for reporting progress; may be null.
      * @return The number of bytes written to the stream.
      * @exception IOException The stream could not be written to, or the compression does not suit the image.
     */
    @Override
    public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progressHandler) throws IOException {
        // The start is recorded so that the returned count covers only this image, even when the
        // stream already holds data.
        long start = stream.getStreamPosition();
        BufferedImage bi = toBufferedImage(image);
        TiffCompression scheme = compression;
        // Group 4 encodes only bilevel data, so DEFAULT uses it just for 1-bit indexed images.
        if (scheme == TiffCompression.DEFAULT)
            scheme = image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED
                ? TiffCompression.GROUP_4_FAX_ENCODING : TiffCompression.DEFLATE;
        // If no TIFF writer is registered, next() throws NoSuchElementException.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            ImageWriteParam param = writer.getDefaultWriteParam();
            // setCompressionType is accepted only in explicit mode, so this must come first.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(scheme.typeName);
            // Starts from the writer's default metadata for this image type, and the resolution
            // fields are added on top.
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(
                writer.getDefaultImageMetadata(new ImageTypeSpecifier(bi), param));
            Dpi dpi = image.getResolution();
            dir.addTIFFField(rational(BaselineTIFFTagSet.TAG_X_RESOLUTION, dpi.getX()));
            dir.addTIFFField(rational(BaselineTIFFTagSet.TAG_Y_RESOLUTION, dpi.getY()));
            // The unit is written as 2 for inch and 3 for centimeter.
            dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
                dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETERS
                    ? BaselineTIFFTagSet.RESOLUTION_UNIT_CENTIMETER : BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
            writer.setOutput(stream);
            writer.write(null, new IIOImage(bi, null, dir.getAsMetadata()), param);
        } finally {
            writer.dispose();
        }
        // Counts the bytes since start as an int, which holds sizes below 2^31 bytes.
        int written = (int) (stream.getStreamPosition() - start);
        // flush releases buffered data before the current position, so that part can no longer be
        // sought back to.
        if (flushStreamOnSave)
            stream.flush();
        return written;
    }

    /**
     * Stores hundredths, so 72.5 becomes 7250/100. Digits beyond two decimals are rounded.
     */
    private static TIFFField rational(int tag, double value) {
        return new TIFFField(BaselineTIFFTagSet.getInstance().getTag(tag), TIFFTag.TIFF_RATIONAL, 1,
            new long[][] { { Math.round(value * 100), 100 } });
    }

    /** Makes a BufferedImage that holds the image's samples as they are. */
    static BufferedImage toBufferedImage(AtalaImage image) {
        PixelFormat pf = image.getPixelFormat();
        ColorModel cm;
        if (PixelFormatUtilities.isColorMapped(pf)) {
            Palette palette = image.getPalette();
            int colors = palette.getColors();
            // Rows are A, R, G, B, and IndexColorModel takes them as R, G, B, then alpha.
            byte[][] argb = new byte[4][colors];
            for (int i = 0; i < colors; i++) {
                argb[0][i] = (byte) palette.getEntry(i).getA();
                argb[1][i] = (byte) palette.getEntry(i).getR();
                argb[2][i] = (byte) palette.getEntry(i).getG();
                argb[3][i] = (byte) palette.getEntry(i).getB();
            }
            cm = new IndexColorModel(PixelFormatUtilities.bitsPerPixel(pf), colors, argb[1], argb[2], argb[3], argb[0]);
        } else {
            // CMYK needs its own space so the writer sees four separated channels. Gray formats
            // use CS_GRAY and all others sRGB.
            ColorSpace cs = pf == PixelFormat.PIXEL_32BPP_CMYK ? CMYK
                : ColorSpace.getInstance(PixelFormatUtilities.isGray(pf) ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
            boolean alpha = PixelFormatUtilities.hasAlpha(pf);
            // Alpha is never premultiplied. 16-bit-per-channel formats need a USHORT buffer, and
            // the others use bytes. 32-bit BGR gets three bands, so copyPixels skips the fourth
            // byte.
            cm = new ComponentColorModel(cs, alpha, false, alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
                PixelFormatUtilities.bitsPerChannel(pf) == 16 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_BYTE);
        }
        WritableRaster raster = cm.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        // Fills the raster from the image rows. The raster starts at (0, 0).
        TiffDecoder.copyPixels(raster, image, false);
        return new BufferedImage(cm, raster, false, null);
    }
}
