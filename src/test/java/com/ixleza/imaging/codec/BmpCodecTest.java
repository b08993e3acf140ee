/*
 * Exercises the BMP codec end to end. The bmp helper builds files by hand with a 14-byte file
 * header and a 40-byte info header, and decode reads them with BmpDecoder. The row helper compares
 * scanlines only up to a byte count that leaves out the row padding. The tests cover each bit
 * depth, bottom-up and top-down row order, RLE8 and RLE4, palettes and resolution, header probing
 * without decoding, and a round trip through BmpEncoder for every supported format. Codec calls
 * sit inside the license mock, since outside it constructing BmpDecoder throws.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class BmpCodecTest {

    /** A BMP file with a 40-byte info header; palette entries are 0xRRGGBB. */
    static byte[] bmp(int w, int h, int bpp, int compression, int ppm, int[] palette, int... pixels) {
        // Fields are little-endian: "BM", file size, reserved zero and a pixel offset of 54 plus
        // four bytes per palette entry, then the info header with size 40, width, height, one
        // plane, depth, compression, image size, equal horizontal and vertical pixels per metre,
        // and colours used equal to the palette length. A palette int 0xRRGGBB lands as the bytes
        // B, G, R, 0. Pixel ints are truncated to bytes with no padding added, so callers pass
        // padded rows themselves.
        ByteBuffer b = ByteBuffer.allocate(54 + 4 * palette.length + pixels.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(54 + 4 * palette.length);
        b.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) bpp).putInt(compression)
                .putInt(pixels.length).putInt(ppm).putInt(ppm).putInt(palette.length).putInt(0);
        for (int c : palette)
            b.putInt(c);
        for (int p : pixels)
            b.put((byte) p);
        return b.array();
    }

    static AtalaImage decode(byte[] file) throws Exception {
        return new BmpDecoder().read(new ByteArrayImageInputStream(file), null);
    }

    static byte[] row(AtalaImage image, int y, int bytes) {
        // Copies only the first bytes of the read-only scanline, so padding beyond the image width
        // does not enter the comparison.
        return Arrays.copyOf(image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y), bytes);
    }

    static byte[] bytes(int... v) {
        // Narrows each int to a byte, so values such as 0xAA and 0xFF can be written unsigned.
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++)
            b[i] = (byte) v[i];
        return b;
    }

    @Test
    void decodesEveryDepthCompressionAndRowOrder() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // 1 bpp, bottom-up: the first stored row is the bottom one
            AtalaImage one = decode(bmp(10, 2, 1, 0, 0, new int[] {0, 0xFFFFFF}, 0xAA, 0xC0, 0, 0, 0x55, 0x40, 0, 0));
            // Ten pixels at 1 bpp take 2 bytes, padded to a 4-byte row; the first stored row
            // 0xAA,0xC0 must come out as y = 1 and the second as y = 0.
            assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, one.getPixelFormat());
            assertArrayEquals(bytes(0x55, 0x40), row(one, 0, 2));
            assertArrayEquals(bytes(0xAA, 0xC0), row(one, 1, 2));
            assertEquals(new Color(255, 255, 255), one.getPalette().getEntry(1));
            // A pixels-per-metre value of zero gives 96 dpi.
            assertEquals(96, one.getResolution().getX());

            int[] pal16 = new int[16];
            pal16[5] = 0x123456;
            // The bytes 0x05,0xF0 hold the indices 0, 5 and 15 of the three pixels, and indexed
            // data stays packed; palette entry 5 comes from the int 0x123456.
            AtalaImage four = decode(bmp(3, 1, 4, 0, 0, pal16, 0x05, 0xF0, 0, 0));
            assertEquals(PixelFormat.PIXEL_4BPP_INDEXED, four.getPixelFormat());
            assertArrayEquals(bytes(0x05, 0xF0), row(four, 0, 2));
            assertEquals(new Color(0x12, 0x34, 0x56), four.getPalette().getEntry(5));

            // 8 bpp top-down (negative height), three palette entries
            AtalaImage eight = decode(bmp(2, -2, 8, 0, 0, new int[] {0, 0xFF0000, 0x00FF00}, 1, 2, 0, 0, 2, 1, 0, 0));
            // With height -2 the rows are stored top-down, so the first stored row 1,2 is y = 0.
            assertEquals(PixelFormat.PIXEL_8BPP_INDEXED, eight.getPixelFormat());
            assertArrayEquals(bytes(1, 2), row(eight, 0, 2));
            assertArrayEquals(bytes(2, 1), row(eight, 1, 2));
            assertEquals(new Color(0, 255, 0), eight.getPalette().getEntry(2));

            // Every entry i is the gray i,i,i for all 256 entries, and such a palette makes the
            // decoder report 8 bpp grayscale instead of indexed.
            int[] gray = new int[256];
            for (int i = 0; i < 256; i++)
                gray[i] = i * 0x010101;
            assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, decode(bmp(1, 1, 8, 0, 0, gray, 9, 0, 0, 0)).getPixelFormat());

            // 16 bpp 5-5-5 becomes 24 bpp BGR
            AtalaImage sixteen = decode(bmp(2, 1, 16, 0, 0, new int[0], 0x00, 0x7C, 0xE0, 0x03));
            // The little-endian words 0x7C00 and 0x03E0 set all five red bits and all five green
            // bits, which widen to 255, giving the B,G,R bytes 0,0,255 and 0,255,0.
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, sixteen.getPixelFormat());
            assertArrayEquals(bytes(0, 0, 255, 0, 255, 0), row(sixteen, 0, 6));

            // 3780 pixels per metre times 0.0254 gives 96.012 dots per inch, checked with a tight
            // tolerance.
            AtalaImage rgb = decode(bmp(1, 1, 24, 0, 3780, new int[0], 1, 2, 3, 0));
            assertArrayEquals(bytes(1, 2, 3), row(rgb, 0, 3));
            assertEquals(96.012, rgb.getResolution().getY(), 1e-9);
            assertEquals(ResolutionUnit.DOTS_PER_INCH, rgb.getResolution().getUnits());

            // 32 bpp keeps all four bytes of each pixel as stored.
            AtalaImage bgr32 = decode(bmp(1, 1, 32, 0, 0, new int[0], 1, 2, 3, 4));
            assertEquals(PixelFormat.PIXEL_32BPP_BGR, bgr32.getPixelFormat());
            assertArrayEquals(bytes(1, 2, 3, 4), row(bgr32, 0, 4));

            // RLE8: a run with end of line, then an absolute run of three, a run of one, end of bitmap
            AtalaImage rle8 = decode(bmp(4, 2, 8, 1, 0, new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
                    4, 7, 0, 0, 0, 3, 1, 2, 3, 0, 1, 9, 0, 1));
            // Traced bottom-up: 4,7 fills four pixels of 7 in the bottom row and 0,0 ends that
            // line. Next, 0,3 copies 1,2,3, with the following zero padding the absolute run to an
            // even length. Then 1,9 adds one pixel of 9 and 0,1 ends the bitmap, so the top row
            // reads 1,2,3,9.
            assertArrayEquals(bytes(1, 2, 3, 9), row(rle8, 0, 4));
            assertArrayEquals(bytes(7, 7, 7, 7), row(rle8, 1, 4));

            // RLE4: alternating nibbles in a run, then an absolute run of three nibbles and a run of one
            AtalaImage rle4 = decode(bmp(4, 2, 4, 2, 0, pal16, 4, 0x12, 0, 0, 0, 3, 0x34, 0x50, 1, 0x60, 0, 1));
            // Traced: 4,0x12 writes four pixels alternating 1 and 2, and 0,0 ends the bottom row.
            // Next, 0,3 takes the nibbles 3,4,5 from 0x34,0x50, leaving the low nibble of 0x50
            // unused. Then 1,0x60 adds one pixel of 6, so the top row packs to 0x34,0x56.
            assertArrayEquals(bytes(0x34, 0x56), row(rle4, 0, 2));
            assertArrayEquals(bytes(0x12, 0x12), row(rle4, 1, 2));

            // Two rows of 4 pixels at 24 bpp need 24 bytes, but only three follow the header, so
            // decoding must fail with CodecException.
            assertThrows(CodecException.class, () -> decode(bmp(4, 2, 24, 0, 0, new int[0], 1, 2, 3)));

            // a colors-used field out of range reads the whole palette of the depth
            for (int colorsUsed : new int[] {-1, 0x40000000}) {
                // Offset 46 is the colours-used field, the 14-byte file header plus 32 bytes of
                // earlier info header fields; both values overwrite the 2 that bmp wrote, and
                // entry 1 must still be read.
                byte[] file = bmp(1, 1, 1, 0, 0, new int[] {0, 0x123456}, 0x80, 0, 0, 0);
                ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN).putInt(46, colorsUsed);
                assertEquals(new Color(0x12, 0x34, 0x56), decode(file).getPalette().getEntry(1));
            }

            // the 12-byte core header: 16-bit sizes and a palette of 3-byte entries
            ByteBuffer core = ByteBuffer.allocate(14 + 12 + 6 + 8).order(ByteOrder.LITTLE_ENDIAN);
            // The file is 40 bytes: 14 of file header, the 12-byte core header, two 3-byte palette
            // entries and two padded 4-byte rows, which puts the pixel offset at 32.
            core.put((byte) 'B').put((byte) 'M').putInt(core.capacity()).putInt(0).putInt(32);
            core.putInt(12).putShort((short) 10).putShort((short) 2).putShort((short) 1).putShort((short) 1);
            // Palette entries are B,G,R with no fourth byte, so 0x56,0x34,0x12 makes entry 1
            // 0x123456; the pixel rows repeat the bottom-up 1 bpp case above.
            core.put(bytes(0, 0, 0, 0x56, 0x34, 0x12, 0xAA, 0xC0, 0, 0, 0x55, 0x40, 0, 0));
            AtalaImage old = decode(core.array());
            assertEquals(10, old.getWidth());
            assertArrayEquals(bytes(0xAA, 0xC0), row(old, 1, 2));
            assertEquals(new Color(0x12, 0x34, 0x56), old.getPalette().getEntry(1));
        }
    }

    @Test
    void probesWithoutDecoding() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            BmpDecoder decoder = new BmpDecoder();
            // A header-only file with height -5 and 7874 pixels per metre is enough here, since
            // probing reads no pixels.
            ByteArrayImageInputStream bmp = new ByteArrayImageInputStream(bmp(7, -5, 24, 0, 7874, new int[0]));
            assertTrue(decoder.isValidFormat(bmp));
            // isValidFormat must leave the stream at its start, so the same stream can then go to
            // getImageInfo.
            assertEquals(0, bmp.getStreamPosition());
            assertFalse(decoder.isValidFormat(new ByteArrayImageInputStream("\u0089PNG".getBytes("ISO-8859-1"))));
            ImageInfo info = decoder.getImageInfo(bmp);
            assertEquals(7, info.getSize().width);
            // The reported height is the magnitude of the stored -5.
            assertEquals(5, info.getSize().height);
            assertEquals(24, info.getColorDepth());
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, info.getPixelFormat());
            // 7874 pixels per metre is 199.9996 dpi, within 0.01 of 200.
            assertEquals(200, info.getResolution().getX(), 0.01);
            // Four bytes are too few for even the file header.
            assertThrows(CodecException.class, () -> decoder.getImageInfo(new ByteArrayImageInputStream(new byte[4])));
            // an info header size that no BMP has is refused before anything is allocated
            for (int headerSize : new int[] {3, -8, 0x7FFFFFF0}) {
                byte[] file = bmp(7, 5, 24, 0, 0, new int[0]);
                ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN).putInt(14, headerSize);
                assertThrows(CodecException.class, () -> decoder.getImageInfo(new ByteArrayImageInputStream(file)));
            }
        }
        // Here the license mock is closed, so construction itself throws the license exception.
        assertThrows(IxlezaLicenseException.class, BmpDecoder::new);
    }

    static byte[] save(AtalaImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output stream buffers in memory, so it is closed before out.size() is read, and the
        // count returned by save must match what reached out.
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        int written = new BmpEncoder().save(stream, image, null);
        stream.close();
        assertEquals(out.size(), written);
        return out.toByteArray();
    }

    @Test
    void encodesAndReadsBackTheSamePixels() throws Exception {
        // A fixed seed keeps the random pixel data the same on every run.
        Random random = new Random(3);
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            for (PixelFormat pf : BmpEncoder.supportedPixelFormats) {
                AtalaImage image = new AtalaImage(5, 3, pf);
                // BMP stores whole pixels per metre, so 200 and 150 dpi come back as about
                // 199.9996 and 150.01 or 149.99, hence the 0.02 tolerance below.
                image.setResolution(new Dpi(200, 150, ResolutionUnit.DOTS_PER_INCH));
                // A non-default palette entry gives the palette check after decoding something to
                // compare for the 8 bpp indexed format.
                if (pf == PixelFormat.PIXEL_8BPP_INDEXED)
                    image.getPalette().setEntry(1, new Color(10, 20, 30));
                // Random bytes fill every row, so any byte lost or reordered by the round trip
                // shows up in the comparison.
                for (int y = 0; y < 3; y++)
                    random.nextBytes(image.getPixelMemory().acquirePixelAccessor().acquireScanline(y));

                AtalaImage back = decode(save(image));
                assertEquals(pf, back.getPixelFormat());
                // Rows are compared up to the source's row stride, and the format and row number
                // go into the failure message.
                for (int y = 0; y < 3; y++)
                    assertArrayEquals(row(image, y, image.getRowStride()), row(back, y, image.getRowStride()), pf + " row " + y);
                if (image.getPalette() != null)
                    assertEquals(image.getPalette().getEntry(1), back.getPalette().getEntry(1));
                assertEquals(200, back.getResolution().getX(), 0.02);
                assertEquals(150, back.getResolution().getY(), 0.02);
            }

            AtalaImage rgb = new AtalaImage(1, 1, PixelFormat.PIXEL_24BPP_BGR);
            System.arraycopy(bytes(1, 2, 3), 0, rgb.getPixelMemory().acquirePixelAccessor().acquireScanline(0), 0, 3);
            // An independent reader must see the stored bytes 1,2,3 as blue 1, green 2 and red 3,
            // that is RGB 0x030201.
            assertEquals(0x030201, ImageIO.read(new ByteArrayInputStream(save(rgb))).getRGB(0, 0) & 0xFFFFFF);

            // formats converted before writing
            assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE,
                    decode(save(new AtalaImage(2, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA))).getPixelFormat());
            // Like 16 bpp gray with alpha above, which comes back as 8 bpp gray, CMYK is converted
            // on save, here to 24 bpp BGR, while plain 16 bpp gray is refused.
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, decode(save(new AtalaImage(2, 2, PixelFormat.PIXEL_32BPP_CMYK))).getPixelFormat());
            assertThrows(IncompatiblePixelFormatException.class, () -> save(new AtalaImage(2, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE)));
        }
    }
}
