/*
 * Exercises TiffDocument's multi-page editing and TiffDocument.combine end to end. It writes files
 * into a per-test temporary directory and reads them back through TiffFile.getPageCount and
 * TiffDecoder page by page. Images are filled from a seeded generator, and pixels are compared as
 * packed row bytes, so formats of any bit depth compare exactly. Little-endian inputs come from
 * the JDK's own TIFF writer. All but one TiffDocument call run inside the try block that holds
 * Licensed.open's mocked validator; the last runs outside it and must fail.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class TiffDocumentTest {
    @TempDir
    Path dir;

    /**
     * A fixed seed makes every run fill the images with the same bytes, so a failing comparison
     * repeats.
     */
    private final Random random = new Random(5);

    AtalaImage image(int width, int height, PixelFormat pf) {
        AtalaImage image = new AtalaImage(width, height, pf);
        // Every byte of each writable scanline is randomised, so pixel values across the whole
        // range of each bit depth are exercised.
        for (int y = 0; y < height; y++)
            random.nextBytes(image.getPixelMemory().acquirePixelAccessor().acquireScanline(y));
        return image;
    }

    static byte[] pixels(AtalaImage image) {
        // This is the packed byte count of one row: 16 pixels at 1 bit give (16 + 7) / 8 = 2
        // bytes, and 5 pixels at 24 bits give (120 + 7) / 8 = 15.
        int bytes = (image.getWidth() * image.getColorDepth() + 7) / 8;
        byte[] all = new byte[bytes * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++)
            System.arraycopy(image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y), 0, all, y * bytes, bytes);
        return all;
    }

    static AtalaImage page(Path file, int frame) throws Exception {
        // The frame index is zero-based: page(two, 0) reads the first page.
        return new TiffDecoder().read(new ByteArrayImageInputStream(Files.readAllBytes(file)), frame, null);
    }

    static int pageCount(Path file) throws Exception {
        return TiffFile.getPageCount(new ByteArrayImageInputStream(Files.readAllBytes(file)));
    }

    /** Writes the image as a little-endian TIFF file through the JDK. */
    Path intel(BufferedImage image, String name) throws Exception {
        Path intel = dir.resolve(name);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (FileImageOutputStream stream = new FileImageOutputStream(intel.toFile())) {
            // The writer's default stream metadata is kept, and only a ByteOrder node is merged in
            // under the JDK's TIFF stream metadata format.
            IIOMetadata order = writer.getDefaultStreamMetadata(null);
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_tiff_stream_1.0");
            IIOMetadataNode byteOrder = new IIOMetadataNode("ByteOrder");
            byteOrder.setAttribute("value", "LITTLE_ENDIAN");
            root.appendChild(byteOrder);
            order.mergeTree("javax_imageio_tiff_stream_1.0", root);
            writer.setOutput(stream);
            writer.write(order, new IIOImage(image, null, null), null);
        }
        // A TIFF file starts with "II" when little-endian and "MM" when big-endian, so the first
        // byte confirms the byte order took effect.
        assertEquals('I', Files.readAllBytes(intel)[0]);
        return intel;
    }

    @Test
    void reordersRemovesSavesAndCombinesPages() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // The three pages have depths of 1, 24 and 16 bits; only the second asks for DEFLATE
            // compression.
            AtalaImage[] images = { image(16, 3, PixelFormat.PIXEL_1BPP_INDEXED), image(5, 4, PixelFormat.PIXEL_24BPP_BGR),
                image(6, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE) };
            TiffDocument made = new TiffDocument();
            made.getPages().add(new TiffPage(images[0]));
            made.getPages().add(new TiffPage(images[1], TiffCompression.DEFLATE));
            made.getPages().add(new TiffPage(images[2]));
            Path three = dir.resolve("three.tif");
            made.save(three.toString());
            assertEquals(3, pageCount(three));

            TiffDocument doc = new TiffDocument(three.toString());
            assertEquals(3, doc.getPages().size());
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, doc.getPages().get(1).getPixelFormat());
            // Swapping 0 and 2 gives [images[2], images[1], images[0]], and removing index 1
            // leaves [images[2], images[0]], the order checked below.
            Collections.swap(doc.getPages(), 0, 2);
            doc.getPages().remove(1);
            Path two = dir.resolve("two.tif");
            doc.save(two.toString());
            assertEquals(2, pageCount(two));
            assertArrayEquals(pixels(images[2]), pixels(page(two, 0)));
            assertArrayEquals(pixels(images[0]), pixels(page(two, 1)));

            // a little-endian file of several strips joins big-endian ones
            AtalaImage large = image(100, 60, PixelFormat.PIXEL_24BPP_BGR);
            Path intel = intel(large.toBufferedImage(), "intel.tif");
            Path all = dir.resolve("all.tif");
            // Pages follow the argument order: three's pages become 0 to 2, intel's page becomes
            // 3, and two's pages become 4 and 5. So page 1 is images[1], page 3 is large, and page
            // 5 is images[0].
            TiffDocument.combine(all.toString(), three.toString(), intel.toString(), two.toString());
            assertEquals(6, pageCount(all));
            assertArrayEquals(pixels(images[1]), pixels(page(all, 1)));
            assertArrayEquals(pixels(large), pixels(page(all, 3)));
            assertArrayEquals(pixels(images[0]), pixels(page(all, 5)));

            // Eight bytes that hold no TIFF header must raise ImageReadException rather than give
            // a page count.
            assertThrows(ImageReadException.class, () -> TiffFile.getPageCount(new ByteArrayImageInputStream(new byte[8])));
        }
        // The mocked validator was closed with the try block, so constructing a TiffDocument must
        // now throw the license exception.
        assertThrows(IxlezaLicenseException.class, TiffDocument::new);
    }

    @Test
    void keepsTheSamplesOfALittleEndianFile() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // The image holds two 16-bit gray pixels; the first stays 0 and the second is set to
            // 0xbd7b.
            BufferedImage gray = new BufferedImage(2, 1, BufferedImage.TYPE_USHORT_GRAY);
            gray.getRaster().setSample(1, 0, 0, 0xbd7b);
            Path saved = dir.resolve("saved.tif");
            // The little-endian file is loaded and saved by TiffDocument, so the sample must
            // survive being read in one byte order and written again.
            new TiffDocument(intel(gray, "gray.tif").toString()).save(saved.toString());
            // Decoded 16-bit samples sit low byte first, so 0xbd7b reads as 0x7b then 0xbd;
            // swapped bytes would show here.
            assertArrayEquals(new byte[] {0, 0, 0x7b, (byte) 0xbd}, pixels(page(saved, 0)));
        }
    }
}
