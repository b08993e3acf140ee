/*
 * Checks how RegisteredDecoders picks a decoder for BMP, PNG, JPEG, TIFF and PDF input, from a
 * path or an image stream, and what ImageInfo and the decoded AtalaImage report for each. Sample
 * files are made with BmpEncoder, the JDK ImageIO writers, PDFBox, or chunk by chunk with the PNG
 * chunk classes, and written to the JUnit temporary directory. Frame indexes select pages of the
 * multi-page TIFF and PDF, and an index past the last frame or an unknown signature must fail.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.imaging.codec.png.Chunk;
import com.ixleza.imaging.codec.png.ChunkTypes;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.codec.png.GammaChunk;
import com.ixleza.imaging.codec.png.HeaderChunk;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class RegisteredDecodersTest {
    /**
     * JUnit sets a fresh directory before each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /** A 2 x 2 8-bit gray PNG made chunk by chunk: 300 dpi, gamma 1/2.2, rows filtered Sub and Paeth. */
    static byte[] chunkedPng() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        // The signature must come before any chunk for the stream to be read as PNG.
        stream.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
        new HeaderChunk(2, 2, 8, ColorType.GRAY).toChunkDescriptor().toStream(stream);
        // pHYs holds pixels per unit for x and y and unit 1, the meter; 11811 * 0.0254 = 299.9994,
        // which is 300 dpi within the 0.01 tolerance used below.
        new Chunk(ChunkTypes.pHYs, ByteBuffer.allocate(9).putInt(11811).putInt(11811).put((byte) 1).array()).toStream(stream);
        new GammaChunk(1 / 2.2).toChunkDescriptor().toStream(stream);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib wrapper that IDAT data needs, and closing it
        // finishes the stream before data is read.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(data)) {
            // Two rows of a filter byte and two pixels: Sub turns 10, 20 into 10, 30; Paeth on 5,
            // 5 predicts from the pixels above, 10 and 30, giving 15 and 35.
            deflater.write(new byte[] { 1, 10, 20, 4, 5, 5 });
        }
        new Chunk(ChunkTypes.IDAT, data.toByteArray()).toStream(stream);
        new Chunk(ChunkTypes.IEND, new byte[0]).toStream(stream);
        // Closing flushes the cache into out; reading out before that could miss bytes.
        stream.close();
        return out.toByteArray();
    }

    static void assertInfo(ImageInfo info, int width, int height, int depth, PixelFormat pf, int frames) {
        assertEquals(width, info.getSize().width);
        assertEquals(height, info.getSize().height);
        assertEquals(depth, info.getColorDepth());
        assertEquals(pf, info.getPixelFormat());
        assertEquals(frames, info.getFrameCount());
    }

    @Test
    void probesEachFormatAndDecodesFromPathOrStream() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // Exactly five decoders are expected to be registered.
            assertEquals(5, RegisteredDecoders.getDecoders().size());

            Path bmp = dir.resolve("a.bmp");
            AtalaImage gray = new AtalaImage(7, 5, PixelFormat.PIXEL_8BPP_GRAYSCALE);
            gray.setResolution(new Dpi(200, 200, ResolutionUnit.DOTS_PER_INCH));
            try (FileImageOutputStream stream = new FileImageOutputStream(bmp.toFile())) {
                new BmpEncoder().save(stream, gray, null);
            }
            ImageInfo info = RegisteredDecoders.getImageInfo(bmp.toString());
            assertInfo(info, 7, 5, 8, PixelFormat.PIXEL_8BPP_GRAYSCALE, 1);
            // BMP keeps its resolution in pixels per meter, so 200 dpi comes back only
            // approximately, hence the 0.01 tolerance.
            assertEquals(200, info.getResolution().getX(), 0.01);

            byte[] png = chunkedPng();
            info = RegisteredDecoders.getImageInfo(new ByteArrayImageInputStream(png));
            assertInfo(info, 2, 2, 8, PixelFormat.PIXEL_8BPP_GRAYSCALE, 1);
            assertEquals(300, info.getResolution().getY(), 0.01);
            // a stream of unknown length
            AtalaImage decoded = new AtalaImage(new MemoryCacheImageInputStream(new ByteArrayInputStream(png)), null);
            // Each row is 4 bytes: the two gray pixels, then two zero bytes of padding.
            assertArrayEquals(new byte[] { 10, 30, 0, 0 }, CodecsTest.row(decoded, 0));
            assertArrayEquals(new byte[] { 15, 35, 0, 0 }, CodecsTest.row(decoded, 1));
            // The PNG has one frame, so asking for frame 1 must throw.
            assertThrows(CodecException.class, () -> new AtalaImage(new ByteArrayImageInputStream(png), 1, null));

            BufferedImage rgb = new BufferedImage(9, 4, BufferedImage.TYPE_3BYTE_BGR);
            Path jpeg = dir.resolve("a.jpg");
            ImageIO.write(rgb, "jpeg", jpeg.toFile());
            info = RegisteredDecoders.getImageInfo(jpeg.toString());
            assertInfo(info, 9, 4, 24, PixelFormat.PIXEL_24BPP_BGR, 1);
            // Nothing sets the density before ImageIO.write, and the decoder is expected to report
            // 96 for this file.
            assertEquals(96, info.getResolution().getX());
            assertEquals(JpegDecoder.class, RegisteredDecoders.getDecoder(new ByteArrayImageInputStream(Files.readAllBytes(jpeg))).getClass());

            Path tiff = dir.resolve("a.tif");
            ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
            try (FileImageOutputStream stream = new FileImageOutputStream(tiff.toFile())) {
                writer.setOutput(stream);
                // A write sequence puts each image on its own page: 9 x 4 RGB, 3 x 6 bilevel and 5
                // x 2 16-bit gray.
                writer.prepareWriteSequence(null);
                writer.writeToSequence(new IIOImage(rgb, null, null), null);
                writer.writeToSequence(new IIOImage(new BufferedImage(3, 6, BufferedImage.TYPE_BYTE_BINARY), null, null), null);
                writer.writeToSequence(new IIOImage(new BufferedImage(5, 2, BufferedImage.TYPE_USHORT_GRAY), null, null), null);
                writer.endWriteSequence();
            }
            // Without a frame index the info describes page 0, while the frame count covers all
            // three pages.
            assertInfo(RegisteredDecoders.getImageInfo(tiff.toString()), 9, 4, 24, PixelFormat.PIXEL_24BPP_BGR, 3);
            assertInfo(RegisteredDecoders.getImageInfo(tiff.toString(), 2), 5, 2, 16, PixelFormat.PIXEL_16BPP_GRAYSCALE, 3);
            // Page 1 is the 3 x 6 bilevel image.
            AtalaImage page = new AtalaImage(new ByteArrayImageInputStream(Files.readAllBytes(tiff)), 1, null);
            assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, page.getPixelFormat());
            assertEquals(6, page.getHeight());
            // The path constructor decodes page 0.
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, new AtalaImage(tiff.toString()).getPixelFormat());

            Path pdf = dir.resolve("a.pdf");
            try (PDDocument doc = new PDDocument()) {
                // Page sizes are in points; at the 96 dpi the decoder reports, 72 x 144 points
                // render as 72 * 96 / 72 = 96 by 192 pixels.
                doc.addPage(new PDPage(new PDRectangle(72, 144)));
                PDPage second = new PDPage(new PDRectangle(36, 36));
                doc.addPage(second);
                try (PDPageContentStream content = new PDPageContentStream(doc, second)) {
                    // Fills the left half of the 36-point second page in the default black: 18
                    // points, or 24 of its 48 pixels.
                    content.addRect(0, 0, 18, 36);
                    content.fill();
                }
                doc.save(pdf.toFile());
            }
            info = RegisteredDecoders.getImageInfo(pdf.toString());
            assertInfo(info, 96, 192, 24, PixelFormat.PIXEL_24BPP_BGR, 2);
            assertEquals(96, info.getResolution().getX());
            AtalaImage rendered = new AtalaImage(new ByteArrayImageInputStream(Files.readAllBytes(pdf)), 1, null);
            assertEquals(48, rendered.getWidth());
            // Pixel 10 of row 20 lies in the black half, so its first byte is 0; pixel 40 lies in
            // the white half, byte 0xFF, which is -1 as a Java byte.
            assertEquals(0, CodecsTest.row(rendered, 20)[3 * 10]);
            assertEquals(-1, CodecsTest.row(rendered, 20)[3 * 40]);
            assertEquals(PdfDecoder.class, RegisteredDecoders.getDecoder(new ByteArrayImageInputStream(Files.readAllBytes(pdf))).getClass());

            // A GIF signature matches none of the five decoders, so probing fails with an
            // IOException.
            assertThrows(java.io.IOException.class, () -> RegisteredDecoders.getImageInfo(new ByteArrayImageInputStream("GIF89a-----".getBytes())));
        }
    }
}
