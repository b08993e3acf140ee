/*
 * Tests how the bridge puts AtalaImage objects into generated PDF documents. A 32x32 image of four
 * colored quadrants is converted to many pixel formats and drawn on one page. The document is
 * saved, reloaded with PDFBox and rendered, and the center of each quadrant is compared with the
 * image's own colors. Further tests check that a JPEG stream is stored byte for byte under
 * DCTDecode, that a four-component JPEG is refused, and that the first codec a compressor lists
 * becomes the image's compression.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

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
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.Licensed;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class AtalaImageCompressorTest {
    /**
     * The colors are 0xRRGGBB, indexed in quadrant order: 0 top left, 1 top right, 2 bottom left,
     * 3 bottom right.
     */
    private static final int[] COLORS = { 0xc82828, 0x28a028, 0x2828c8, 0xe6e6e6 };

    // 32 x 32 pixels at 72 dpi: red, green, blue and light gray quadrants
    private static AtalaImage quadrants() {
        AtalaImage image = new AtalaImage(32, 32, PixelFormat.PIXEL_4BPP_INDEXED);
        Palette palette = new Palette(4);
        for (int i = 0; i < 4; i++) {
            // All values fit in 24 bits, so >> 16 alone gives red, (>> 8) & 0xff gives green and &
            // 0xff gives blue.
            palette.setEntry(i, new Color(COLORS[i] >> 16, COLORS[i] >> 8 & 0xff, COLORS[i] & 0xff));
        }
        image.setPalette(palette);
        image.setResolution(new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH));
        PixelAccessor pixels = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 32; y++) {
            byte[] row = pixels.acquireScanline(y);
            // At 4 bits per pixel one byte holds two pixels, so x steps by 2. Since 16 is even, no
            // pair straddles a quadrant border.
            for (int x = 0; x < 32; x += 2) {
                int index = (x < 16 ? 0 : 1) + (y < 16 ? 0 : 2);
                // index * 17 puts the index in both nibbles, for example 2 gives 0x22, so both
                // pixels of the byte get the same color.
                row[x / 2] = (byte) (index * 17);
            }
        }
        pixels.dispose();
        return image;
    }

    private static AtalaImage convert(AtalaImage image, PixelFormat format) {
        AtalaImage converted = image.getChangedPixelFormat(format);
        // The resolution is set explicitly so each converted image keeps the 72 dpi its drawn size
        // is computed from.
        converted.setResolution(image.getResolution());
        return converted;
    }

    // the right half transparent
    private static AtalaImage withAlpha(AtalaImage image) {
        AtalaImage bgra = convert(image, PixelFormat.PIXEL_32BPP_BGRA);
        PixelAccessor pixels = bgra.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 32; y++) {
            byte[] row = pixels.acquireScanline(y);
            for (int x = 16; x < 32; x++) {
                // Byte 3 of each 4-byte BGRA pixel is alpha, and zeroing it in columns 16 to 31
                // makes the right half transparent.
                row[4 * x + 3] = 0;
            }
        }
        pixels.dispose();
        return bgra;
    }

    /**
     * This returns the largest difference in any one of the three color bytes. For example,
     * 0xc82828 against 0xc02a28 gives 8.
     */
    private static int distance(int rgb1, int rgb2) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d = Math.max(d, Math.abs((rgb1 >> shift & 0xff) - (rgb2 >> shift & 0xff)));
        }
        return d;
    }

    @Test
    void imagesOfEveryPixelFormatAreDrawnAtTheirSizeInTheirColours() throws IOException {
        AtalaImage source = quadrants();
        AtalaImage flate = convert(source, PixelFormat.PIXEL_24BPP_BGR);
        AtalaImage icc = convert(source, PixelFormat.PIXEL_24BPP_BGR);
        icc.setColorProfile(ColorProfile.fromSrgb());
        AtalaImage small = convert(source, PixelFormat.PIXEL_24BPP_BGR);
        // 144/2.54 dots per centimetre is 144 dpi, so 32 pixels span 32/144 inch, which is 16
        // points. The width assertion below checks this.
        small.setResolution(new Dpi(144 / 2.54, 144 / 2.54, ResolutionUnit.DOTS_PER_CENTIMETERS));
        AtalaImage alpha = withAlpha(source);
        List<AtalaImage> images = new ArrayList<AtalaImage>();
        for (PixelFormat format : new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED,
                PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_8BPP_INDEXED,
                PixelFormat.PIXEL_32BPP_CMYK, PixelFormat.PIXEL_16BPP_GRAYSCALE, PixelFormat.PIXEL_48BPP_BGR,
                PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA }) {
            images.add(convert(source, format));
        }
        // After the nine conversions come the 4-bit source, the Flate and sRGB-profile copies, the
        // two alpha images and the small one, 15 images in all.
        images.add(source);
        images.add(flate);
        images.add(icc);
        images.add(alpha);
        images.add(convert(alpha, PixelFormat.PIXEL_64BPP_BGRA));
        images.add(small);

        PdfGeneratedDocument doc;
        // the bridge's JPEG compressor holds a licensed JPEG decoder
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            doc = AtalaImageCompressor.createDocument();
        }
        // the 24-bit image that takes Flate, where the bridge would take DCT first
        doc.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor() {
            @Override
            public List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill) {
                // Only the flate image gets an answer, and null is returned for every other image.
                return image == flate ? List.of(PdfImageCodec.FLATE) : null;
            }
        });
        // The page is 400 by 200 points.
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 400, 200));
        doc.getPages().add(page);
        // Images are placed eight per row, 45 points apart from x=10. Row i/8 has its lower edge
        // at y=150 or y=105, measured upward from the bottom of the page.
        for (int i = 0; i < images.size(); i++) {
            page.getDrawingList().add(AtalaImageCompressor.createImageShapeAt(doc.getResources(), images.get(i),
                    10 + i % 8 * 45, 150 - i / 8 * 45));
        }
        assertEquals(16, AtalaImageCompressor.imageSize(small).getWidth(), 1e-9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);

        try (PDDocument pdf = Loader.loadPDF(out.toByteArray())) {
            assertTrue(pdf.getPage(0).getResources().getXObjectNames().iterator().next().getName().startsWith("Im"));
            // renderImage(0) renders at 72 dpi, so one raster pixel is one point and the raster is
            // 400 by 200.
            BufferedImage page0 = new PDFRenderer(pdf).renderImage(0);
            for (int i = 0; i < images.size(); i++) {
                AtalaImage image = images.get(i);
                BufferedImage expected = image.toBufferedImage();
                // step is the drawn size of one 16-pixel quadrant: 16 points at 72 dpi and 8 for
                // the 144 dpi image.
                int step = image == small ? 8 : 16;
                for (int q = 0; q < 4; q++) {
                    // x and y are 8 or 24, the centre of a quadrant in the source image.
                    int x = q % 2 * 16 + 8;
                    int y = q / 2 * 16 + 8;
                    int want = expected.getRGB(x, y);
                    // A fully transparent pixel is expected to show as white; otherwise only the
                    // RGB part is compared.
                    want = (want >>> 24) == 0 ? 0xffffff : want & 0xffffff;
                    // The raster's y axis points down. The image top lies at 200 minus its lower
                    // edge minus its height of 2*step. For image 0, quadrant 0, this gives x = 10
                    // + 8 = 18 and y = 200 - 150 - 32 + 8 = 26.
                    int got = page0.getRGB(10 + i % 8 * 45 + (x / 16) * step + step / 2,
                            200 - (150 - i / 8 * 45) - 2 * step + (y / 16) * step + step / 2) & 0xffffff;
                    // The CMYK image is allowed 70 per channel and the others 12.
                    int tolerance = image.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK ? 70 : 12;
                    assertTrue(distance(want, got) <= tolerance, i + " " + image.getPixelFormat() + " quadrant " + q
                            + ": " + Integer.toHexString(want) + " drawn " + Integer.toHexString(got));
                }
            }
        }
    }

    /**
     * This encodes with the first JPEG writer ImageIO offers. A Raster is written as its bare
     * bands with no color model, which is how the four-band test data below is produced.
     */
    private static byte[] jpeg(Object image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(image instanceof Raster ? new IIOImage((Raster) image, null, null)
                    : new IIOImage((BufferedImage) image, null, null));
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    @Test
    void jpegStreamIsPlacedUnchangedAndCmykJpegRefused() throws IOException {
        // the JPEG decoder reads the frame header through the licensed ImageInfo
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            byte[] rgb = jpeg(quadrants().toBufferedImage());
            PdfGeneratedDocument doc = AtalaImageCompressor.createDocument();
            PdfImageManager images = doc.getResources().getImages();
            // The JPEG is read from a stream, and add returns the resource name the shape refers
            // to.
            String name = images.add(
                    images.fromImage(new MemoryCacheImageInputStream(new ByteArrayInputStream(rgb)), null));
            PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
            page.getDrawingList().add(new PdfImageShape(name, new PdfBounds(10, 10, 32, 32)));
            doc.getPages().add(page);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            try (PDDocument pdf = Loader.loadPDF(out.toByteArray())) {
                PDImageXObject image = (PDImageXObject) pdf.getPage(0).getResources().getXObject(
                        COSName.getPDFName("Im1"));
                // The stream carries only DCTDecode, and its raw bytes equal the input, so the
                // JPEG was placed without re-encoding.
                assertEquals(List.of(COSName.DCT_DECODE), image.getStream().getFilters());
                assertArrayEquals(rgb, image.getCOSObject().createRawInputStream().readAllBytes());
            }

            // This is a 16x16 raster with four bands of zeros, encoded as a four-component JPEG,
            // which fromImage must refuse with PdfException.
            byte[] cmyk = jpeg(Raster.createBandedRaster(0, 16, 16, 4, null));
            assertThrows(PdfException.class,
                    () -> images.fromImage(new MemoryCacheImageInputStream(new ByteArrayInputStream(cmyk)), null));
        }
    }

    @Test
    void theFirstCodecACompressorNamesIsTheImagesCompression() {
        AtalaImage bitonal = convert(quadrants(), PixelFormat.PIXEL_1BPP_INDEXED);
        PdfImageManager images = new PdfGeneratedDocument().getResources().getImages();
        // The compressor lists JBIG2 before FLATE, and compress only wraps a stream from the
        // provider.
        images.getCompressors().add(new AtalaImageCompressor() {
            @Override
            public List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill) {
                return List.of(PdfImageCodec.JBIG2, PdfImageCodec.FLATE);
            }

            @Override
            public PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider streamProvider,
                    PdfImageCompression compression) {
                return new PdfCompressedImageStreamProvider(streamProvider.makeStream(), null);
            }
        });
        // The chosen codec is JBIG2, the first in the list, not FLATE.
        assertEquals(PdfImageCodec.JBIG2, images.fromImage(bitonal, null).getImageInfo().getCompression().getCodec());
    }
}
