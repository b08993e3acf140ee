package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Implements decoding the JPEG (JFIF) format: 8-bit gray, RGB and CMYK images.
 *  The JDK's JPEG reader does the decompression.
 */
public class JpegDecoder extends ImageDecoder {

    /** Constructs a JPEG decoder. */
    public JpegDecoder() {
        ImagingProduct.checkLicense();
    }

    /** Returns true if the given stream starts with a JPEG start-of-image marker.
      * @param stream The image stream.
      * @exception IOException The stream could not be read from.
     */
    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        // Records the position so detection leaves the stream where it was; RegisteredDecoders
        // tries each decoder from the same point.
        long fp = stream.getStreamPosition();
        byte[] head = new byte[3];
        int read = stream.read(head);
        stream.seek(fp);
        // A start-of-image marker followed by the 0xFF of the next marker; fewer than three bytes
        // read never matches.
        return read == 3 && head[0] == (byte) 0xFF && head[1] == (byte) 0xD8 && head[2] == (byte) 0xFF;
    }

    /** Returns the size, depth, resolution and pixel format of a JPEG image without decoding it.
      * @param stream The image stream.
      * @exception IOException The stream could not be read from or holds no frame header.
     */
    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        Dpi[] dpi = new Dpi[1];
        int[] frame = readFrame(stream, dpi);
        // The frame array is {height, width, components}, so Dimension takes frame[1] first; 3
        // components give 24 bits per pixel.
        return new ImageInfo(new Dimension(frame[1], frame[0]), 8 * frame[2], dpi[0], pixelFormat(frame[2]));
    }

    /** Decodes a JPEG image from a stream.
      * @param stream The image stream.
      * @param progressHandler A delegate for reporting progress; may be null.
      * @exception IOException The stream could not be read from or holds no valid JPEG image.
     */
    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler) throws IOException {
        long start = stream.getStreamPosition();
        Dpi[] dpi = new Dpi[1];
        int[] frame = readFrame(stream, dpi);
        // readFrame consumed the header, so the JDK reader must start again at the image's first
        // byte.
        stream.seek(start);
        ImageReader reader = TiffDecoder.reader("jpeg", stream);
        AtalaImage image;
        try {
            if (frame[2] == 4) {
                // the JDK reads the four channels of a CMYK image only as a raster
                image = new AtalaImage(frame[1], frame[0], PixelFormat.PIXEL_32BPP_CMYK);
                TiffDecoder.copyPixels(reader.readRaster(0, null), image, true);
            } else {
                image = TiffDecoder.toAtalaImage(reader.read(0));
            }
        } finally {
            // Released even when decoding throws.
            reader.dispose();
        }
        // The JFIF density, or 96 dpi when the stream gives none.
        image.setResolution(dpi[0]);
        return image;
    }

    private static PixelFormat pixelFormat(int components) throws CodecException {
        switch (components) {
            case 1:
                return PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case 3:
                return PixelFormat.PIXEL_24BPP_BGR;
            case 4:
                return PixelFormat.PIXEL_32BPP_CMYK;
            default:
                throw new CodecException("Unsupported JPEG component count " + components);
        }
    }

    /** Reads the markers up to the frame header: returns {height, width, components} and sets the JFIF resolution. */
    private static int[] readFrame(ImageInputStream stream, Dpi[] dpi) throws IOException {
        // JPEG segment lengths and frame sizes are big-endian.
        stream.setByteOrder(ByteOrder.BIG_ENDIAN);
        dpi[0] = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        // Skips the start-of-image marker that isValidFormat checks.
        stream.skipBytes(2);
        while (true) {
            if (stream.readUnsignedByte() != 0xFF)
                continue;
            int marker;
            // Runs of 0xFF are fill bytes before the marker code.
            do {
                marker = stream.readUnsignedByte();
            } while (marker == 0xFF);
            // These markers have no length field, so nothing follows them to skip.
            if (marker == 0x01 || marker >= 0xD0 && marker <= 0xD8)
                continue;
            // Reaching the scan or the end of image before a frame header leaves the size unknown.
            if (marker == 0xD9 || marker == 0xDA)
                throw new CodecException("No JPEG frame header");
            // The length counts its own two bytes, so next is measured from before them.
            long next = stream.getStreamPosition() + stream.readUnsignedShort();
            if (marker == 0xE0 && stream.readInt() == 0x4A464946 && stream.readUnsignedByte() == 0) {
                // JFIF: version, units, densities
                stream.skipBytes(2);
                int units = stream.readUnsignedByte();
                int x = stream.readUnsignedShort();
                int y = stream.readUnsignedShort();
                // Units 0 give only an aspect ratio, so the 96 dpi default stays.
                if (units != 0)
                    dpi[0] = new Dpi(x, y, units == 2 ? ResolutionUnit.DOTS_PER_CENTIMETERS : ResolutionUnit.DOTS_PER_INCH);
            } else if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                // Start-of-frame markers exclude C4, C8 and CC, which are not frames; the skipped
                // byte is the sample precision.
                stream.skipBytes(1);
                int height = stream.readUnsignedShort();
                int width = stream.readUnsignedShort();
                return new int[] { height, width, stream.readUnsignedByte() };
            }
            // Jumps over the rest of every other segment, including unread JFIF fields.
            stream.seek(next);
        }
    }
}
