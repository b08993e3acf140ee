/*
 * Round-trips images through the PNG, JPEG and TIFF codecs and checks the decoded pixel format,
 * rows, palette and resolution. Test images come from random, which fills 8 x 3 images from one
 * seeded generator shared by all tests, and assertSamePixels compares them row by row up to the
 * last pixel byte. PNG and JPEG files are made by the JDK's ImageIO writers through write, so each
 * decoder is checked against independently encoded files, while TIFF files come from TiffEncoder
 * through tiff. Each test opens Licensed before touching the codecs and keeps it open for its
 * whole body.
 */
package com.ixleza.imaging.codec;

import static com.ixleza.imaging.codec.BmpCodecTest.bytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class CodecsTest {
    /**
     * Seed 7 makes the pixels repeat from run to run; the generator is shared, so the bytes an
     * image gets depend on how many were drawn before it.
     */
    private static final Random RANDOM = new Random(7);

    /** An 8 x 3 image of random pixels; indexed images get a colored palette entry. */
    static AtalaImage random(PixelFormat pf) {
        AtalaImage image = new AtalaImage(8, 3, pf);
        for (int y = 0; y < 3; y++) {
            // A row of 8 pixels holds 8 * bits / 8 bytes, which is the bit count itself, so a
            // 24-bit format gets 24 random bytes and a 1-bit format one byte; any padding past
            // that stays zero.
            byte[] pixels = new byte[PixelFormatUtilities.bitsPerPixel(pf)];
            RANDOM.nextBytes(pixels);
            System.arraycopy(pixels, 0, row(image, y), 0, pixels.length);
        }
        // Only entry 1 is set, and only for color-mapped formats, because assertSamePixels
        // compares just that entry.
        if (PixelFormatUtilities.isColorMapped(pf))
            image.getPalette().setEntry(1, new Color(10, 20, 30));
        return image;
    }

    static byte[] row(AtalaImage image, int y) {
        return image.getPixelMemory().acquirePixelAccessor().acquireScanline(y);
    }

    static void assertSamePixels(AtalaImage expected, AtalaImage actual) {
        assertEquals(expected.getPixelFormat(), actual.getPixelFormat());
        // Counts only the bytes that carry pixels, so row padding is ignored; for 8 pixels at 4
        // bits that is 8 * 4 / 8 = 4 bytes.
        int bytes = expected.getWidth() * expected.getColorDepth() / 8;
        for (int y = 0; y < expected.getHeight(); y++)
            assertArrayEquals(Arrays.copyOf(row(expected, y), bytes), Arrays.copyOf(row(actual, y), bytes), expected.getPixelFormat() + " row " + y);
        // The palette check is limited to entry 1, the one random sets.
        if (expected.getPalette() != null && PixelFormatUtilities.isColorMapped(expected.getPixelFormat()))
            assertEquals(expected.getPalette().getEntry(1), actual.getPalette().getEntry(1));
    }

    static byte[] write(BufferedImage image, String format, ImageWriteParam param) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Takes the first JDK writer registered for the format name; param may be null for the
        // writer's defaults.
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        // Closing the cache stream flushes it into out, which must happen before toByteArray.
        try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            // No stream or image metadata are passed, so the writer's default metadata go into the
            // file.
            writer.write(null, new IIOImage(image, null, null), param);
        }
        return out.toByteArray();
    }

    static byte[] png(BufferedImage image) throws Exception {
        return write(image, "png", null);
    }

    static BufferedImage image(IndexColorModel cm, WritableRaster raster, int... samples) {
        // Sets one row of samples.length / bands pixels, so a one-band raster with four samples
        // sets four pixels; the raster must be at least that wide.
        raster.setPixels(0, 0, samples.length / raster.getNumBands(), 1, samples);
        return new BufferedImage(cm, raster, false, null);
    }

    static byte[] decodedRow(byte[] file, PixelFormat expected, int bytes) throws Exception {
        // Decodes with PngDecoder, checks the format first and returns only the first bytes bytes
        // of row 0, dropping padding.
        AtalaImage image = new PngDecoder().read(new ByteArrayImageInputStream(file), null);
        assertEquals(expected, image.getPixelFormat());
        return Arrays.copyOf(row(image, 0), bytes);
    }

    @Test
    void decodesPngOfEveryColorTypeAndDepth() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            for (PixelFormat pf : PixelFormat.values()) {
                // These two formats stay out of the PNG round trip; every other format is expected
                // to decode to the same format and bytes.
                if (pf == PixelFormat.PIXEL_32BPP_BGR || pf == PixelFormat.PIXEL_32BPP_CMYK)
                    continue;
                AtalaImage image = random(pf);
                // The image goes out through TiffEncoder.toBufferedImage and the JDK PNG writer
                // and comes back through PngDecoder.
                assertSamePixels(image, new PngDecoder().read(new ByteArrayImageInputStream(png(TiffEncoder.toBufferedImage(image))), null));
            }
            // gray 1 and 4 bit: PNG gray becomes 1-bit indexed and 8-bit gray
            AtalaImage bits = new AtalaImage(4, 1, PixelFormat.PIXEL_1BPP_INDEXED);
            // 0xA0 sets bits 1010 for the four pixels, high bit first; the low nibble is unused
            // because the image is 4 pixels wide.
            row(bits, 0)[0] = (byte) 0xA0;
            assertArrayEquals(bytes(0xA0), decodedRow(png(TiffEncoder.toBufferedImage(bits)), PixelFormat.PIXEL_1BPP_INDEXED, 1));
            AtalaImage gray4 = new AtalaImage(4, 1, PixelFormat.PIXEL_4BPP_INDEXED);
            row(gray4, 0)[0] = 0x01;
            // Pixels 0, 1, 2 and 15 packed two per byte; as 8-bit gray each value is scaled by 255
            // / 15 = 17, giving 0, 17, 34 and 255.
            row(gray4, 0)[1] = 0x2F;
            assertArrayEquals(bytes(0, 17, 34, 255), decodedRow(png(TiffEncoder.toBufferedImage(gray4)), PixelFormat.PIXEL_8BPP_GRAYSCALE, 4));

            // 2 bit: gray becomes 8-bit gray, palette indices 4-bit indices
            byte[] ramp = bytes(0, 85, 170, 255);
            // A gray ramp of four entries 85 apart, so index v decodes to v * 85.
            IndexColorModel gray2 = new IndexColorModel(2, 4, ramp, ramp, ramp);
            assertArrayEquals(bytes(0, 85, 170, 255), decodedRow(png(image(gray2, gray2.createCompatibleWritableRaster(4, 1), 0, 1, 2, 3)),
                PixelFormat.PIXEL_8BPP_GRAYSCALE, 4));
            // Blue 9 makes the palette non-gray, so the values stay palette indices, packed two
            // per byte: 0, 1, 2, 3 become 0x01 and 0x23.
            IndexColorModel colors2 = new IndexColorModel(2, 4, ramp, ramp, bytes(9, 9, 9, 9));
            assertArrayEquals(bytes(0x01, 0x23), decodedRow(png(image(colors2, colors2.createCompatibleWritableRaster(4, 1), 0, 1, 2, 3)),
                PixelFormat.PIXEL_4BPP_INDEXED, 2));

            // 16-bit gray and alpha keeps the high bytes
            ComponentColorModel grayAlpha16 = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
            WritableRaster raster = grayAlpha16.createCompatibleWritableRaster(1, 1);
            // One pixel with gray 0x1234 and alpha 0xABCD; only the high byte of each is kept, so
            // the row starts 0x12, 0xAB.
            raster.setPixels(0, 0, 1, 1, new int[] { 0x1234, 0xABCD });
            assertArrayEquals(bytes(0x12, 0xAB), decodedRow(png(new BufferedImage(grayAlpha16, raster, false, null)),
                PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, 2));

            // interlaced images go through the JDK's reader
            AtalaImage rgb = random(PixelFormat.PIXEL_24BPP_BGR);
            ImageWriteParam param = ImageIO.getImageWritersByFormatName("png").next().getDefaultWriteParam();
            // For the JDK PNG writer MODE_DEFAULT turns on interlacing, which sends the file down
            // the decoder's JDK path.
            param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
            assertSamePixels(rgb, new PngDecoder().read(new ByteArrayImageInputStream(write(TiffEncoder.toBufferedImage(rgb), "png", param)), null));
        }
    }

    @Test
    void decodesGrayRgbAndCmykJpeg() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            BufferedImage gray = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
            // filled(256, 100) gives one sample of 100 for each of the 16 * 16 pixels.
            gray.getRaster().setPixels(0, 0, 16, 16, filled(256, 100));
            byte[] grayJpeg = write(gray, "jpeg", null);
            AtalaImage grayImage = new JpegDecoder().read(new ByteArrayImageInputStream(grayJpeg), null);
            assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, grayImage.getPixelFormat());
            // Row 15 is the last row; JPEG is lossy, so assertNear allows 3 either way.
            assertNear(row(grayImage, 15), 100);

            BufferedImage rgb = new BufferedImage(16, 16, BufferedImage.TYPE_3BYTE_BGR);
            rgb.getRaster().setPixels(0, 0, 16, 16, filled(256, 200, 100, 50));
            AtalaImage rgbImage = new JpegDecoder().read(new ByteArrayImageInputStream(write(rgb, "jpeg", null)), null);
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, rgbImage.getPixelFormat());
            // Samples were set as R 200, G 100, B 50; the decoded row holds them in B, G, R order,
            // hence 50, 100, 200.
            assertNear(row(rgbImage, 0), 50, 100, 200);

            // A bare four-band raster with no color model; written as a raster it yields a
            // four-component JPEG that the decoder is expected to report as CMYK.
            WritableRaster cmyk = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 16, 16, 4, null);
            cmyk.setPixels(0, 0, 16, 16, filled(256, 10, 60, 110, 160));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
                writer.setOutput(stream);
                writer.write(null, new IIOImage(cmyk, null, null), null);
            }
            ByteArrayImageInputStream cmykJpeg = new ByteArrayImageInputStream(out.toByteArray());
            assertEquals(PixelFormat.PIXEL_32BPP_CMYK, new JpegDecoder().getImageInfo(cmykJpeg).getPixelFormat());
            // getImageInfo has moved the stream, so it is rewound before the same stream is read
            // again.
            cmykJpeg.seek(0);
            AtalaImage cmykImage = new JpegDecoder().read(cmykJpeg, null);
            // The samples come out in reverse of the order written: 10, 60, 110, 160 in gives 160,
            // 110, 60, 10 in the row.
            assertNear(row(cmykImage, 0), 160, 110, 60, 10);

            // the JFIF density gives the resolution: units 1 are inches, 2 centimeters
            byte[] dense = grayJpeg.clone();
            // In the JFIF header the units byte sits at offset 13, after the SOI marker, the APP0
            // marker and length, the five identifier bytes and the two version bytes.
            dense[13] = 1;
            dense[14] = 1;
            // X density is big-endian at offsets 14 and 15: 1 * 256 + 44 = 300.
            dense[15] = 44;
            // Only the low byte of Y density is set, so 200 needs the high byte at 16 to be zero
            // as written.
            dense[17] = (byte) 200;
            ImageInfo info = new JpegDecoder().getImageInfo(new ByteArrayImageInputStream(dense));
            assertEquals(300, info.getResolution().getX());
            assertEquals(200, info.getResolution().getY());
            assertEquals(ResolutionUnit.DOTS_PER_INCH, info.getResolution().getUnits());
            assertEquals(8, info.getColorDepth());
            // Units 2 turn the same densities into centimeters, read this time through read rather
            // than getImageInfo.
            dense[13] = 2;
            assertEquals(ResolutionUnit.DOTS_PER_CENTIMETERS, new JpegDecoder().read(new ByteArrayImageInputStream(dense), null).getResolution().getUnits());
        }
    }

    /**
     * Repeats the samples once per pixel: filled(2, 7, 8) is {7, 8, 7, 8}.
     */
    static int[] filled(int pixels, int... samples) {
        int[] data = new int[pixels * samples.length];
        for (int i = 0; i < data.length; i++)
            data[i] = samples[i % samples.length];
        return data;
    }

    /**
     * Compares each given sample with the unsigned row byte at the same index, allowing a
     * difference of 3; bytes past the last sample are not checked.
     */
    static void assertNear(byte[] row, int... samples) {
        for (int i = 0; i < samples.length; i++)
            assertEquals(samples[i], row[i] & 0xFF, 3, "sample " + i);
    }

    static byte[] tiff(TiffEncoder encoder, AtalaImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            // save's return value must equal the bytes in the stream, so it is taken to be the
            // length written.
            assertEquals(encoder.save(stream, image, null), stream.length());
        }
        return out.toByteArray();
    }

    static int compressionTag(byte[] tiff) throws Exception {
        ImageReader reader = TiffDecoder.reader("tiff", new ByteArrayImageInputStream(tiff));
        // Tag 259 is the TIFF Compression field; 4 is Group 4 fax, and 32946 is the code the
        // DEFLATE case below expects.
        return TIFFDirectory.createFromMetadata(reader.getImageMetadata(0)).getTIFFField(259).getAsInt(0);
    }

    @Test
    void encodesTiffOfEveryFormatAndDecodesItBack() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            for (PixelFormat pf : PixelFormat.values()) {
                AtalaImage image = random(pf);
                // A centimeter resolution checks that the units survive, not just the values.
                image.setResolution(new Dpi(200, 150, ResolutionUnit.DOTS_PER_CENTIMETERS));
                AtalaImage back = new TiffDecoder().read(new ByteArrayImageInputStream(tiff(new TiffEncoder(), image)), null);
                // The 32-bit format comes back as 24-bit, so only the first pixel's three bytes
                // are compared.
                if (pf == PixelFormat.PIXEL_32BPP_BGR) {
                    // written as 24-bit RGB
                    assertEquals(PixelFormat.PIXEL_24BPP_BGR, back.getPixelFormat());
                    assertArrayEquals(Arrays.copyOf(row(image, 0), 3), Arrays.copyOf(row(back, 0), 3));
                } else {
                    assertSamePixels(image, back);
                }
                assertEquals(200, back.getResolution().getX());
                assertEquals(150, back.getResolution().getY());
                assertEquals(ResolutionUnit.DOTS_PER_CENTIMETERS, back.getResolution().getUnits());
            }
            AtalaImage bits = random(PixelFormat.PIXEL_1BPP_INDEXED);
            // Entry 1 is made white instead of (10, 20, 30) before the default encoder is expected
            // to choose compression 4 for this 1-bit image.
            bits.getPalette().setEntry(1, new Color(255, 255, 255));
            assertEquals(4, compressionTag(tiff(new TiffEncoder(), bits)));
            // A 24-bit image under the default encoder gets deflate.
            assertEquals(32946, compressionTag(tiff(new TiffEncoder(), random(PixelFormat.PIXEL_24BPP_BGR))));
            // An explicit DEFLATE overrides the Group 4 choice for the same 1-bit image.
            assertEquals(32946, compressionTag(tiff(new TiffEncoder(TiffCompression.DEFLATE), bits)));
            TiffEncoder g4 = new TiffEncoder();
            g4.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
            // Group 4 on a 24-bit image must fail; any exception type passes.
            assertThrows(Exception.class, () -> tiff(g4, random(PixelFormat.PIXEL_24BPP_BGR)));
        }
    }
}
