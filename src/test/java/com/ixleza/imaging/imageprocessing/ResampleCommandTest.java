/*
 * Tests that ResampleCommand resizes images correctly, using one-row images whose raw bytes are
 * written in and read back. The `row` helper writes raw bytes into scanline 0, `bytes` reads them
 * back as unsigned values, and `resample` applies a command with a target size and method. The
 * tests cover four cases: a uniform image must keep its color in every pixel format with every
 * method, each method must give exact pixel values, a source rectangle or maximum size must shape
 * the output, and one command must handle each image it is given in full. Each test runs inside
 * Licensed.open(), which mocks LicenseValidator statically until the try block closes.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class ResampleCommandTest {

    /** An image of one row holding the given bytes. */
    static AtalaImage row(PixelFormat pf, int width, int... bytes) {
        // The image is width by 1 and only the first bytes.length bytes of scanline 0 are written,
        // so the values are raw bytes, not pixels. A 16-bit format takes two entries per pixel,
        // and a 1-bit format packs eight pixels into one entry.
        AtalaImage image = new AtalaImage(width, 1, pf);
        // Each value is cast to byte, so 200 is stored as -56.
        byte[] row = image.getPixelMemory().acquirePixelAccessor().acquireScanline(0);
        for (int i = 0; i < bytes.length; i++)
            row[i] = (byte) bytes[i];
        return image;
    }

    static int[] bytes(AtalaImage image, int count) {
        // The & 0xFF undoes Java's signed bytes, so a stored -56 reads back as 200.
        byte[] row = image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(0);
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = row[i] & 0xFF;
        return values;
    }

    static AtalaImage resample(AtalaImage image, int w, int h, ResampleMethod method) {
        // Only the result's image is returned; other fields of ImageResults are dropped.
        return new ResampleCommand(new Dimension(w, h), method).apply(image).getImage();
    }

    /** A uniform 6x4 image in the format; the indexed one has a color palette. */
    static AtalaImage uniform(PixelFormat pf) {
        // Every pixel gets B=50, G=100, R=200 and A=128. The inner loop steps 4 bytes at a time
        // over 24 bytes, which covers the 6 pixels of a row.
        AtalaImage bgra = new AtalaImage(6, 4, PixelFormat.PIXEL_32BPP_BGRA);
        for (int y = 0; y < 4; y++) {
            byte[] row = bgra.getPixelMemory().acquirePixelAccessor().acquireScanline(y);
            for (int x = 0; x < 24; x += 4) {
                row[x] = 50;
                row[x + 1] = 100;
                row[x + 2] = (byte) 200;
                row[x + 3] = (byte) 128;
            }
        }
        // The indexed image is built directly rather than converted from the BGRA one. Its palette
        // entry 0 is given the same red, green and blue as the BGRA pixels.
        if (pf == PixelFormat.PIXEL_8BPP_INDEXED) {
            AtalaImage indexed = new AtalaImage(6, 4, pf);
            indexed.setPalette(new Palette(2));
            indexed.getPalette().setEntry(0, new Color(200, 100, 50));
            return indexed;
        }
        // Every other format is a conversion of the BGRA image, and BGRA itself is returned as it
        // is.
        return pf == bgra.getPixelFormat() ? bgra : bgra.getChangedPixelFormat(pf);
    }

    @Test
    void resizesEveryFormatWithEveryMethod() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            for (PixelFormat pf : PixelFormat.values()) {
                AtalaImage source = uniform(pf);
                // The expected value is the ARGB of the converted source. Whatever the format
                // lost, such as alpha or hue in gray formats, is lost here too, so every output
                // pixel can be compared exactly.
                int expected = source.toBufferedImage().getRGB(0, 0);
                for (ResampleMethod method : ResampleMethod.values()) {
                    String what = pf + " " + method;
                    // Filter-function methods on multi-byte formats must be rejected with
                    // IllegalArgumentException. The continue skips the size and color checks for
                    // those cases.
                    if (method.isFilterFunction() && PixelFormatUtilities.isMultiByte(pf)) {
                        assertThrows(IllegalArgumentException.class, () -> resample(source, 4, 3, method), what);
                        continue;
                    }
                    ImageResults results = new ResampleCommand(new Dimension(4, 3), method).apply(source);
                    // The result must report that its image is not the source image.
                    assertEquals(false, results.getIsImageSourceImage(), what);
                    BufferedImage out = results.getImage().toBufferedImage();
                    assertEquals(4, out.getWidth(), what);
                    assertEquals(3, out.getHeight(), what);
                    for (int y = 0; y < 3; y++)
                        for (int x = 0; x < 4; x++)
                            assertEquals(expected, out.getRGB(x, y), what + " at " + x + "," + y);
                }
            }
        }
    }

    @Test
    void computesThePixelsOfEachMethod() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            PixelFormat gray = PixelFormat.PIXEL_8BPP_GRAYSCALE;
            // Nearest neighbor from 2 to 4 pixels repeats each source pixel twice.
            assertArrayEquals(new int[] {0, 0, 200, 200}, bytes(resample(row(gray, 2, 0, 200), 4, 1, ResampleMethod.NEAREST_NEIGHBOR), 4));
            // The output pixel centres map to source positions (x+0.5)*2/4-0.5 = -0.25, 0.25, 0.75
            // and 1.25. Clamped to 0..1, these give 0, 0.25, 0.75 and 1, so the values are 0, 50,
            // 150 and 200.
            assertArrayEquals(new int[] {0, 50, 150, 200}, bytes(resample(row(gray, 2, 0, 200), 4, 1, ResampleMethod.BILINEAR), 4));
            // DEFAULT gives the same bytes as BILINEAR here.
            assertArrayEquals(new int[] {0, 50, 150, 200}, bytes(resample(row(gray, 2, 0, 200), 4, 1, ResampleMethod.DEFAULT), 4));
            // Catmull-Rom overshoots past the edge values; below zero is clamped
            assertArrayEquals(new int[] {0, 41, 159, 214}, bytes(resample(row(gray, 2, 0, 200), 4, 1, ResampleMethod.BICUBIC), 4));
            // Each output pixel averages two source pixels: (10+20)/2 = 15 and (30+40)/2 = 35.
            assertArrayEquals(new int[] {15, 35}, bytes(resample(row(gray, 4, 10, 20, 30, 40), 2, 1, ResampleMethod.AREA_AVERAGE), 2));
            // 4 to 3 pixels: each covers 4/3 of a source pixel
            assertArrayEquals(new int[] {10, 60, 110}, bytes(resample(row(gray, 4, 0, 40, 80, 120), 3, 1, ResampleMethod.AREA_AVERAGE), 3));
            // Enlarging with AREA_AVERAGE, here from 2 to 4 pixels, is rejected.
            assertThrows(IllegalArgumentException.class, () -> resample(row(gray, 2, 0, 200), 4, 1, ResampleMethod.AREA_AVERAGE));

            // a source rectangle, and a maximum size keeping the aspect ratio
            AtalaImage part = new ResampleCommand(new Rectangle(2, 0, 2, 1), new Dimension(4, 1), ResampleMethod.NEAREST_NEIGHBOR)
                    .apply(row(gray, 4, 10, 20, 30, 40)).getImage();
            // The rectangle picks source pixels 2 and 3 (30 and 40), and nearest neighbor doubles
            // each one to fill 4 pixels.
            assertArrayEquals(new int[] {30, 30, 40, 40}, bytes(part, 4));
            // With only a maximum size, the longer side becomes 3 and the other side keeps the
            // ratio: 6x4 gives 3x2 and 4x6 gives 2x3.
            ResampleCommand max = new ResampleCommand(ResampleMethod.BILINEAR);
            max.setMaxSize(3);
            assertEquals(new Dimension(3, 2), max.apply(new AtalaImage(6, 4, gray)).getImage().getSize());
            assertEquals(new Dimension(2, 3), max.apply(new AtalaImage(4, 6, gray)).getImage().getSize());
            ResampleCommand larger = new ResampleCommand(ResampleMethod.AREA_AVERAGE);
            larger.setMaxSize(8);
            // A maximum of 8 would enlarge the 6x4 image, which AREA_AVERAGE refuses.
            assertThrows(IllegalArgumentException.class, () -> larger.apply(new AtalaImage(6, 4, gray)));

            // 16-bit samples are little-endian words
            assertArrayEquals(new int[] {0xFF, 0, 0xFF, 0, 0, 1, 0, 1},
                    bytes(resample(row(PixelFormat.PIXEL_16BPP_GRAYSCALE, 2, 0xFF, 0, 0, 1), 4, 1, ResampleMethod.BILINEAR), 8));

            // 1-bit: the bit under each pixel's centre
            assertArrayEquals(new int[] {0b11001111}, bytes(resample(row(PixelFormat.PIXEL_1BPP_INDEXED, 4, 0b10110000), 8, 1, ResampleMethod.BILINEAR), 1));

            // 8-bit indexed, bilinear: interpolated colors mapped back to the closest entry
            AtalaImage indexed = row(PixelFormat.PIXEL_8BPP_INDEXED, 2, 0, 1);
            // Bilinear mixes the neighbours to about (191,0,64) and (64,0,191). In red and blue
            // these sit 63 and 64 away from the purple entry but 64 and 64 from pure red or blue,
            // so both middle pixels get index 2.
            indexed.setPalette(new Palette(3));
            indexed.getPalette().setEntry(0, new Color(255, 0, 0));
            indexed.getPalette().setEntry(1, new Color(0, 0, 255));
            indexed.getPalette().setEntry(2, new Color(128, 0, 128));
            AtalaImage wider = resample(indexed, 4, 1, ResampleMethod.BILINEAR);
            // The output stays indexed and uses the source palette's indices.
            assertEquals(PixelFormat.PIXEL_8BPP_INDEXED, wider.getPixelFormat());
            assertArrayEquals(new int[] {0, 2, 2, 1}, bytes(wider, 4));
        }
    }

    @Test
    void resamplesTheWholeOfEachImageItIsAppliedTo() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            PixelFormat gray = PixelFormat.PIXEL_8BPP_GRAYSCALE;
            // The same command is applied twice to check that nothing from the first image carries
            // over.
            ResampleCommand command = new ResampleCommand(new Dimension(2, 1), ResampleMethod.NEAREST_NEIGHBOR);
            command.apply(row(gray, 2));
            // Output centres fall at source positions 0.5 and 2.5, one in each half, giving 0 and
            // 200. A command that kept the first image's 2-pixel extent would give 0 and 0.
            assertArrayEquals(new int[] {0, 200}, bytes(command.apply(row(gray, 4, 0, 0, 200, 200)).getImage(), 2));
        }
    }
}
