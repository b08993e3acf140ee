/*
 * Tests PdfEncoder by saving PdfImage lists or an ImageSource into a MemoryImageOutputStream. It
 * then loads the bytes with PDFBox and checks page count, header version, each image XObject's
 * filter and colour space, and the rendered pixels. quadrants builds the same four-colour 32 by 32
 * image in any pixel format. difference renders a page at 72 dpi and measures its largest channel
 * error against that image, and image fetches the page's image resource named Im0. The license
 * mock is open only while the encoder runs.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.Licensed;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.pdfdoc.midlevel.PdfName2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.color.PDICCBased;
import org.apache.pdfbox.pdmodel.graphics.color.PDIndexed;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class PdfEncoderTest {
    /**
     * Quadrant colours as 0xRRGGBB, picked by index (1 if x is 16 or more) plus (2 if y is 16 or
     * more), so the four quadrants come out red, green, blue and light gray.
     */
    private static final int[] COLORS = { 0xc82828, 0x28a028, 0x2828c8, 0xe6e6e6 };

    // 32 x 32 pixels at 72 dpi: red, green, blue and light gray quadrants, in the given format
    private static AtalaImage quadrants(PixelFormat format) {
        // Always drawn at 24 bpp BGR and converted afterwards, so every format starts from the
        // same pixels.
        AtalaImage image = new AtalaImage(32, 32, PixelFormat.PIXEL_24BPP_BGR);
        PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 32; y++) {
            byte[] row = pixels.acquireScanline(y);
            for (int x = 0; x < 32; x++) {
                int c = COLORS[(x < 16 ? 0 : 1) + (y < 16 ? 0 : 2)];
                // Bytes go in B, G, R order: c itself gives blue, c >> 8 green and c >> 16 red,
                // each truncated to its low byte.
                row[3 * x] = (byte) c;
                row[3 * x + 1] = (byte) (c >> 8);
                row[3 * x + 2] = (byte) (c >> 16);
            }
        }
        // The accessor is released before the conversion reads the pixels.
        pixels.dispose();
        AtalaImage result = format == PixelFormat.PIXEL_24BPP_BGR ? image : image.getChangedPixelFormat(format);
        // At 72 dpi one image pixel is one point, so rendering at 72 dpi gives a 32 by 32 page
        // image aligned pixel for pixel with the source.
        result.setResolution(new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH));
        return result;
    }

    private static byte[] save(List<PdfImage> images) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            new PdfEncoder().save(out, images);
        }
        return bytes(out);
    }

    private static byte[] bytes(MemoryImageOutputStream out) throws IOException {
        // Seeks back to the start first, because after writing the stream position sits at its
        // end.
        byte[] pdf = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(pdf);
        return pdf;
    }

    // the largest difference of a channel between a page rendered at 72 dpi and the image over white, inside the
    // quadrants (JPEG blurs the colours across their edges)
    static int difference(PDDocument doc, int page, AtalaImage image) throws IOException {
        BufferedImage rendered = new PDFRenderer(doc).renderImageWithDPI(page, 72);
        BufferedImage expected = image.toBufferedImage();
        assertEquals(image.getWidth(), rendered.getWidth());
        int d = 0;
        for (int y = 0; y < rendered.getHeight(); y++) {
            for (int x = 0; x < rendered.getWidth(); x++) {
                // Skips two pixels on each side of every 16-pixel quadrant edge, so only the 12 by
                // 12 interior of each quadrant is compared.
                if (x % 16 < 2 || x % 16 > 13 || y % 16 < 2 || y % 16 > 13) {
                    continue;
                }
                int e = expected.getRGB(x, y);
                // Images without alpha count as fully opaque.
                int a = expected.getColorModel().hasAlpha() ? e >>> 24 : 255;
                for (int shift = 0; shift < 24; shift += 8) {
                    // Composites the expected channel over white: a = 0 gives 255 and a = 255
                    // gives the channel itself; shifts 0, 8 and 16 pick blue, green and red.
                    int over = ((e >> shift & 0xff) * a + 255 * (255 - a)) / 255;
                    d = Math.max(d, Math.abs(over - (rendered.getRGB(x, y) >> shift & 0xff)));
                }
            }
        }
        return d;
    }

    static PDImageXObject image(PDDocument doc, int page) throws IOException {
        // Relies on each page naming its image resource Im0.
        return (PDImageXObject) doc.getPage(page).getResources().getXObject(COSName.getPDFName("Im0"));
    }

    @Test
    void imagesOfEveryKindAreSavedOnePerPageWithTheBestCompression() throws IOException {
        List<AtalaImage> sources = new ArrayList<AtalaImage>();
        List<PdfImage> images = new ArrayList<PdfImage>();
        // These six formats become pages 0 to 5 in this order with AUTO compression, and their
        // chosen filters are checked below.
        for (PixelFormat format : new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE,
                PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
                PixelFormat.PIXEL_32BPP_CMYK }) {
            sources.add(quadrants(format));
            images.add(new PdfImage(sources.get(sources.size() - 1), PdfCompressionType.AUTO));
        }
        AtalaImage alpha = quadrants(PixelFormat.PIXEL_32BPP_BGRA);
        PixelAccessor pixels = alpha.getPixelMemory().acquirePixelAccessor();
        // A 32 bpp BGRA row is 128 bytes, so zeroing bytes 64 to 127 makes pixels 16 to 31 fully
        // transparent, and the right half must render as white.
        for (int y = 0; y < 32; y++) {
            Arrays.fill(pixels.acquireScanline(y), 64, 128, (byte) 0);
        }
        pixels.dispose();
        sources.add(alpha);
        // The alpha image goes through From32bppBgra with the best compression for 24 bpp BGR,
        // which the filter list below shows as FlateDecode.
        images.add(PdfImage.From32bppBgra(alpha, PdfImage.getBestCompression(PixelFormat.PIXEL_24BPP_BGR)));
        byte[] pdf = save(images);
        // Without 16-bit samples the header stays at version 1.4.
        assertEquals("%PDF-1.4", new String(pdf, 0, 8));
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(7, doc.getNumberOfPages());
            List<String> filters = new ArrayList<String>();
            for (int i = 0; i < 7; i++) {
                filters.add(image(doc, i).getStream().getFilters().get(0).getName());
                // Page 5 holds the CMYK image and is skipped, since PDFBox converts it through its
                // own profile; page 1 is 8 bpp gray under DCTDecode, so JPEG loss up to 8 is
                // allowed.
                if (i != 5) {
                    assertTrue(difference(doc, i, sources.get(i)) <= (i == 1 ? 8 : 1), "page " + i);
                }
            }
            assertEquals(Arrays.asList("CCITTFaxDecode", "DCTDecode", "FlateDecode", "FlateDecode", "FlateDecode",
                    "FlateDecode", "FlateDecode"), filters);
            // CMYK samples in C, M, Y, K order (PDFBox renders them through its own profile)
            byte[] kymc = Arrays.copyOf(sources.get(5).getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(0), 4);
            // The first four decoded samples of the CMYK image must equal the first four source
            // bytes in reverse order.
            byte[] cmyk = Arrays.copyOf(image(doc, 5).getStream().toByteArray(), 4);
            assertArrayEquals(new byte[] { kymc[3], kymc[2], kymc[1], kymc[0] }, cmyk);
            // The alpha channel must be written as a soft mask on the page 6 image.
            assertTrue(image(doc, 6).getCOSObject().getDictionaryObject(COSName.SMASK) != null);
        }
    }

    @Test
    void imagesFromASourceAreReleasedAndSixteenBitsNeedPdf15() throws IOException {
        List<AtalaImage> sources = Arrays.asList(quadrants(PixelFormat.PIXEL_24BPP_BGR),
                quadrants(PixelFormat.PIXEL_16BPP_GRAYSCALE), quadrants(PixelFormat.PIXEL_1BPP_INDEXED));
        List<AtalaImage> released = new ArrayList<AtalaImage>();
        // next counts acquired images and released records each one given back, so the test can
        // check that every image is released and in acquisition order.
        ImageSource source = new ImageSource() {
            private int next;

            public boolean hasMoreImages() {
                return next < sources.size();
            }

            public AtalaImage acquireNext() {
                return sources.get(next++);
            }

            public void release(AtalaImage image) {
                released.add(image);
            }

            public boolean getTotalImagesKnown() {
                return true;
            }

            public int getTotalImages() {
                return sources.size();
            }
        };
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            new PdfEncoder().save(out, source);
        }
        byte[] pdf = bytes(out);
        // The 16 bpp grayscale page raises the header to version 1.5.
        assertEquals("%PDF-1.5", new String(pdf, 0, 8));
        assertEquals(sources, released);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(3, doc.getNumberOfPages());
            for (int i = 0; i < 3; i++) {
                assertTrue(difference(doc, i, sources.get(i)) <= 1, "page " + i);
            }
            // The 16 bpp grayscale page keeps 16 bits per component instead of being reduced to 8.
            assertEquals(16, image(doc, 1).getBitsPerComponent());
        }
    }

    @Test
    void aChosenCompressionIsUsedOrTheImageRefused() throws IOException {
        // black as palette entry 1: written with BlackIs1
        AtalaImage bits = quadrants(PixelFormat.PIXEL_1BPP_INDEXED);
        // The palette is replaced by white at index 0 and black at 1, and the first 4 bytes of
        // each row, all 32 pixels at 1 bpp, are inverted; page 0 is then compared against this
        // modified image.
        Palette palette = new Palette(2);
        palette.setEntry(0, new Color(255, 255, 255));
        palette.setEntry(1, new Color(0, 0, 0));
        bits.setPalette(palette);
        PixelAccessor pixels = bits.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 32; y++) {
            byte[] row = pixels.acquireScanline(y);
            for (int i = 0; i < 4; i++) {
                row[i] = (byte) ~row[i];
            }
        }
        pixels.dispose();
        AtalaImage rgb = quadrants(PixelFormat.PIXEL_24BPP_BGR);
        List<PdfImage> images = new ArrayList<PdfImage>();
        images.add(new PdfImage(bits, PdfCompressionType.CCITT_GROUP_4));
        // Two DCT pages of the same image at qualities 5 and 95: the low quality must give the
        // shorter stream and the high quality must render within 8 of the source.
        for (int quality : new int[] { 5, 95 }) {
            images.add(new PdfImage(rgb, PdfCompressionType.DCT));
            images.get(images.size() - 1).setJpegQuality(quality);
        }
        images.add(new PdfImage(quadrants(PixelFormat.PIXEL_16BPP_GRAYSCALE), PdfCompressionType.FLATE));
        AtalaImage gray = quadrants(PixelFormat.PIXEL_8BPP_GRAYSCALE);
        images.add(new PdfImage(rgb, PdfCompressionType.LZW));
        images.add(new PdfImage(gray, PdfCompressionType.RUN_LENGTH));
        // a filter given by its name
        images.add(new PdfImage(gray));
        // Created without a compression type, this image at index 6 gets FlateDecode only through
        // the filter name added to its filter list.
        images.get(6).getFilter().add(PdfName2.fromString("FlateDecode"));
        try (PDDocument doc = Loader.loadPDF(save(images))) {
            assertTrue(difference(doc, 0, bits) <= 1);
            // BlackIs1 is looked for in the text form of the image dictionary, so it counts
            // wherever it appears there.
            assertTrue(image(doc, 0).getCOSObject().toString().contains("BlackIs1"));
            assertEquals("DCTDecode", image(doc, 1).getStream().getFilters().get(0).getName());
            assertTrue(image(doc, 1).getStream().getLength() < image(doc, 2).getStream().getLength());
            assertTrue(difference(doc, 2, rgb) <= 8);
            assertEquals("FlateDecode", image(doc, 3).getStream().getFilters().get(0).getName());
            assertEquals("LZWDecode", image(doc, 4).getStream().getFilters().get(0).getName());
            assertTrue(difference(doc, 4, rgb) <= 1);
            assertEquals("RunLengthDecode", image(doc, 5).getStream().getFilters().get(0).getName());
            assertTrue(difference(doc, 5, gray) <= 1);
            assertEquals("FlateDecode", image(doc, 6).getStream().getFilters().get(0).getName());
            assertTrue(difference(doc, 6, gray) <= 1);
        }
        // A compression that does not suit the pixel format is refused when the PdfImage is
        // created, before any saving.
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(bits, PdfCompressionType.DCT));
        assertThrows(IllegalArgumentException.class, () -> new PdfImage(rgb, PdfCompressionType.CCITT_GROUP_4));
        // JPEG would blur palette indices
        for (PixelFormat indexed : new PixelFormat[] { PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED }) {
            assertThrows(IllegalArgumentException.class, () -> new PdfImage(quadrants(indexed), PdfCompressionType.DCT));
        }
    }

    @Test
    void theImageXObjectTakesAnIccProfileOrAPalette() throws IOException {
        AtalaImage icc = quadrants(PixelFormat.PIXEL_24BPP_BGR);
        icc.setColorProfile(ColorProfile.fromSrgb());
        AtalaImage indexed = quadrants(PixelFormat.PIXEL_8BPP_INDEXED);
        try (PDDocument doc = Loader.loadPDF(save(Arrays.asList(new PdfImage(icc, PdfCompressionType.FLATE),
                new PdfImage(indexed, PdfCompressionType.FLATE))))) {
            // An image with a colour profile gets an ICCBased colour space of three components
            // whose alternate is DeviceRGB.
            PDICCBased iccBased = (PDICCBased) image(doc, 0).getColorSpace();
            assertEquals(3, iccBased.getNumberOfComponents());
            assertTrue(iccBased.getAlternateColorSpace() instanceof PDDeviceRGB);
            PDIndexed palette = (PDIndexed) image(doc, 1).getColorSpace();
            assertTrue(palette.getBaseColorSpace() instanceof PDDeviceRGB);
            // Element 2 of the [/Indexed base hival lookup] array is the highest index, 255 for
            // the 8 bpp palette.
            assertEquals(255, ((COSArray) palette.getCOSObject()).getInt(2));
            assertTrue(difference(doc, 0, icc) <= 2);
            assertTrue(difference(doc, 1, indexed) <= 1);
        }
    }
}
