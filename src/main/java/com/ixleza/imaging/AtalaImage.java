/*
 * Holds an image in memory and moves pixels between it and other forms. The decoding constructors
 * get a decoder from RegisteredDecoders and adopt the decoded image's fields through the private
 * copy constructor. fromBufferedImage and toBufferedImage go through a four-element array of
 * 16-bit samples in blue, green, red, alpha order, written and read by DefaultPixelFormatChanger.
 * getChangedPixelFormat, getAllocatedCopy and splitChannels each return new images. Pixels are
 * reached through accessors taken from PixelMemory and disposed when done.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.shared.Disposable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * An image in memory: its size, pixel format, pixels, palette, resolution and color profile.
 * Rows are stored top-down, each padded to a multiple of 4 bytes.
 */
public class AtalaImage implements Disposable {
    private final int width;
    private final int height;
    private final PixelFormat pixelFormat;
    private final PixelMemory pixelMemory;
    private Palette palette;
    /**
     * Blank images keep 96 by 96 dots per inch unless setResolution changes it.
     */
    private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    private ColorProfile colorProfile;

    /**
     * Constructs a blank image; indexed and 8-bit gray images get a black-and-white or gray palette.
     */
    public AtalaImage(int width, int height, PixelFormat pixelFormat) {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        // getRowStride recomputes this same stride from format and width.
        this.pixelMemory = new PixelMemory(PixelFormatUtilities.rowStride(pixelFormat, width), height);
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
                palette = new Palette(PaletteType.BLACK_AND_WHITE);
                break;
            case PIXEL_4BPP_INDEXED:
                palette = new Palette(16);
                for (int i = 0; i < 16; i++) {
                    // Sixteen evenly spaced grays: entry i gets i * 17, so entry 0 is black and
                    // entry 15 gives 255, white.
                    palette.setEntry(i, new Color(i * 17, i * 17, i * 17));
                }
                break;
            case PIXEL_8BPP_INDEXED:
            case PIXEL_8BPP_GRAYSCALE:
                palette = new Palette(PaletteType.GRAYSCALE);
                break;
            default:
                // Formats not listed get no palette, so getPalette returns null for them.
                break;
        }
    }

    /**
     * Decodes frame <i>frame</i> of the image in the stream with the decoder registered for its format.
     */
    public AtalaImage(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException {
        this(decode(stream, frame, progress));
    }

    public AtalaImage(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        this(stream, 0, progress);
    }

    /**
     * Decodes the first frame of an image file.
     */
    public AtalaImage(String path) throws IOException {
        this(decode(path));
    }

    /**
     * Takes over the other image's pixel memory, palette, resolution and profile by reference; it
     * is called only on freshly decoded images that are then dropped.
     */
    private AtalaImage(AtalaImage image) {
        this.width = image.width;
        this.height = image.height;
        this.pixelFormat = image.pixelFormat;
        this.pixelMemory = image.pixelMemory;
        this.palette = image.palette;
        this.resolution = image.resolution;
        this.colorProfile = image.colorProfile;
    }

    private static AtalaImage decode(String path) throws IOException {
        ImageInputStream stream = new FileImageInputStream(new File(path));
        try {
            return decode(stream, 0, null);
        } finally {
            // Closed in finally so the file is released even when decoding throws.
            stream.close();
        }
    }

    private static AtalaImage decode(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException {
        ImageDecoder decoder = RegisteredDecoders.getDecoder(stream);
        if (decoder instanceof MultiFramedImageDecoder) {
            return ((MultiFramedImageDecoder) decoder).read(stream, frame, progress);
        }
        // A single-frame decoder can give only frame 0; any other frame number is refused with
        // CodecException.
        if (frame != 0) {
            throw new CodecException("The image has only one frame");
        }
        return decoder.read(stream, progress);
    }

    /**
     * Makes a 24-bit BGR image, or 32-bit BGRA if the image has alpha, from a BufferedImage.
     */
    public static AtalaImage fromBufferedImage(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        AtalaImage result = new AtalaImage(w, h,
                image.getColorModel().hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR);
        // getRGB returns packed 0xAARRGGBB values for every row at once, w entries per row.
        int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
        int[] pixel = new int[4];
        PixelAccessor accessor = result.pixelMemory.acquirePixelAccessor();
        for (int y = 0; y < h; y++) {
            byte[] row = accessor.acquireScanline(y);
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                for (int i = 0; i < 4; i++) {
                    // Byte i of the packed value, counted from the lowest, gives blue, green, red,
                    // then alpha; multiplying by 257 widens 8 bits to 16, so 0xFF becomes 65535
                    // and 0x80 becomes 32896.
                    pixel[i] = ((c >>> (8 * i)) & 0xFF) * 257;
                }
                DefaultPixelFormatChanger.writePixel(result.pixelFormat, null, row, x, pixel);
            }
        }
        accessor.dispose();
        return result;
    }

    /**
     * Returns a copy of the image as an RGB BufferedImage, ARGB if the format has alpha.
     */
    public BufferedImage toBufferedImage() {
        // ARGB is picked only for formats with alpha; setRGB on a TYPE_INT_RGB image ignores the
        // alpha byte.
        BufferedImage image = new BufferedImage(width, height,
                PixelFormatUtilities.hasAlpha(pixelFormat) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        // Starts all zero, which the OR below relies on to assemble each pixel.
        int[] argb = new int[width * height];
        int[] pixel = new int[4];
        PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
        for (int y = 0; y < height; y++) {
            byte[] row = accessor.getReadOnlyScanline(y);
            for (int x = 0; x < width; x++) {
                DefaultPixelFormatChanger.readPixel(pixelFormat, palette, row, x, pixel);
                for (int i = 0; i < 4; i++) {
                    // Scales each 16-bit sample to 8 bits with rounding: (65535 * 255 + 32767) /
                    // 65535 gives 255 and 32896 gives 128, undoing the 257 widening in
                    // fromBufferedImage.
                    argb[y * width + x] |= ((pixel[i] * 255 + 32767) / 65535) << (8 * i);
                }
            }
        }
        accessor.dispose();
        image.setRGB(0, 0, width, height, argb, 0, width);
        return image;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final Dimension getSize() {
        return new Dimension(width, height);
    }

    public final PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Gets the number of bits per pixel.
     */
    public final int getColorDepth() {
        return PixelFormatUtilities.bitsPerPixel(pixelFormat);
    }

    public final int getRowStride() {
        return PixelFormatUtilities.rowStride(pixelFormat, width);
    }

    public final Palette getPalette() {
        return palette;
    }

    public final void setPalette(Palette palette) {
        this.palette = palette;
    }

    public final Dpi getResolution() {
        return resolution;
    }

    public final void setResolution(Dpi resolution) {
        this.resolution = resolution;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }

    public final void setColorProfile(ColorProfile colorProfile) {
        this.colorProfile = colorProfile;
    }

    public final PixelMemory getPixelMemory() {
        return pixelMemory;
    }

    /**
     * Returns a new image of this one converted to another pixel format, at the same resolution.
     */
    public final AtalaImage getChangedPixelFormat(PixelFormat pixelFormat) {
        return getChangedPixelFormat(pixelFormat, colorProfile);
    }

    public final AtalaImage getChangedPixelFormat(PixelFormat pixelFormat, ColorProfile colorProfile) {
        // A new changer is made for each call, so calls share no state through it.
        return new DefaultPixelFormatChanger().changePixelFormat(this, pixelFormat, colorProfile);
    }

    /**
     * Returns a blank image of the given size with this image's format, palette, resolution and color profile.
     */
    public final AtalaImage getAllocatedCopy(Dimension size) {
        AtalaImage copy = new AtalaImage(size.width, size.height, pixelFormat);
        if (palette != null) {
            // A fresh palette of the same size, filled entry by entry, so a later setEntry on
            // either image leaves the other's palette unchanged.
            copy.palette = new Palette(palette.getColors());
            for (int i = 0; i < palette.getColors(); i++) {
                copy.palette.setEntry(i, palette.getEntry(i));
            }
        }
        // Resolution and color profile are shared by reference, not copied.
        copy.resolution = resolution;
        copy.colorProfile = colorProfile;
        return copy;
    }

    /**
     * Splits the image into one gray image per channel (16-bit for 16-bit channels, else 8-bit).
     * @return An array with an element per channel of the format, in stored order; null where the channel was not asked for.
     */
    public final AtalaImage[] splitChannels(EnumSet<Channels> channels) {
        int count = PixelFormatUtilities.channelsPerPixel(pixelFormat);
        int bytesPerChannel = PixelFormatUtilities.bitsPerChannel(pixelFormat) == 16 ? 2 : 1;
        // Formats of 1 or 4 bits per pixel give 0 here, which selects the index path below.
        int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(pixelFormat) / 8;
        AtalaImage[] planes = new AtalaImage[count];
        PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
        for (int c = 0; c < count; c++) {
            // Channel c is matched to the Channels constant of the same ordinal; a channel not
            // asked for leaves null at its place in the array.
            if (!channels.contains(Channels.values()[c])) {
                continue;
            }
            planes[c] = new AtalaImage(width, height,
                    bytesPerChannel == 2 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE);
            planes[c].resolution = resolution;
            PixelAccessor planeAccessor = planes[c].pixelMemory.acquirePixelAccessor();
            for (int y = 0; y < height; y++) {
                byte[] row = accessor.getReadOnlyScanline(y);
                byte[] plane = planeAccessor.acquireScanline(y);
                for (int x = 0; x < width; x++) {
                    // In sub-byte formats the pixel's index itself becomes the 8-bit gray value.
                    if (bytesPerPixel == 0) {
                        plane[x] = (byte) DefaultPixelFormatChanger.getIndex(pixelFormat, row, x);
                    } else {
                        // For 24-bit BGR, bytes per pixel is 3, so channel 1 of pixel 2 is read
                        // from byte 7 of the row and written to byte 2 of the plane.
                        System.arraycopy(row, x * bytesPerPixel + c * bytesPerChannel, plane, x * bytesPerChannel, bytesPerChannel);
                    }
                }
            }
            planeAccessor.dispose();
        }
        // The source accessor is held across all channels and released once at the end.
        accessor.dispose();
        return planes;
    }

    public void dispose() {
        pixelMemory.dispose();
    }
}
