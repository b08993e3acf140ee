/*
 * Checks the three ways an image ticket is made: from an in-memory image, from a slice of an
 * encoded stream, and from a file path. The slice is pushed through the PDF encoder and the result
 * is rendered with PDFBox to check its colours. Encoder and file-loading calls run inside the
 * static licence mock, which try-with-resources closes again.
 */
package com.ixleza.ocr.pdftranslator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.pdf.PdfEncoder;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.Licensed;
import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;
import com.ixleza.pdfdoc.midlevel.PdfImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class PdfImageTicketTest {
    @Test
    void aTicketGivesTheImageObjectOfAnImageADataSliceOrAFile(@TempDir Path dir) throws IOException {
        BufferedImage picture = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 16; y++) {
                // The left half has red channel 0xc8 and the right half blue channel 0xc8, so
                // sampling one point in each half tells the halves apart after rendering.
                picture.setRGB(x, y, x < 16 ? 0xc82828 : 0x2828c8);
            }
        }
        Dpi dpi = new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH);

        AtalaImage image = AtalaImage.fromBufferedImage(picture);
        PdfImageTicket fromImage = new PdfImageTicket(image, PdfImageCompressionType.FLATE);
        // Quality defaults to 80 and must lie from 1 to 100; 0 and 101 are rejected.
        assertEquals(80, fromImage.getJpegQuality());
        assertThrows(IllegalArgumentException.class, () -> fromImage.setJpegQuality(0));
        assertThrows(IllegalArgumentException.class, () -> fromImage.setJpegQuality(101));
        fromImage.setJpegQuality(60);
        fromImage.setJpeg2000CompressionFactor(12.5);
        // The bitmap wraps the very same image and carries the compression, quality and factor set
        // on the ticket.
        PdfImage bitmap = fromImage.getBitmap();
        assertSame(image, bitmap.getImage());
        assertEquals(BitmapCompressionType.FLATE, bitmap.getCompression());
        assertEquals(60, bitmap.getJpegQuality());
        assertEquals(12.5, bitmap.getJpeg2000CompressionFactor());

        // a JPEG stream behind 5 other bytes, written as it is
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(new byte[5]);
        ImageIO.write(picture, "jpeg", data);
        // Offset 5 and length size minus 5 select exactly the JPEG bytes; 32 by 16 pixels, 8 bits
        // per component, device RGB and DCT describe them to the encoder.
        PdfImageTicket fromSlice = new PdfImageTicket(new ByteArrayImageInputStream(data.toByteArray()), 5,
                data.size() - 5, 32, 16, 8, PdfColorSpace.DEVICE_RGB, PdfImageCompressionType.DCT, dpi);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            new PdfEncoder().save(out, Arrays.asList(fromSlice.getBitmap()));
        }
        // The stream's position sits at its end after writing, so it is sized by its length and
        // rewound to 0 before readFully.
        byte[] pdf = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(pdf);
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            // At 72 dpi one PDF unit is one pixel, so the page is 32 pixels wide; x 8 and x 24
            // fall in each half, and the tolerance of 10 allows for JPEG loss.
            BufferedImage page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
            assertEquals(32, page.getWidth());
            assertTrue(Math.abs((page.getRGB(8, 8) >> 16 & 0xff) - 0xc8) < 10);
            assertTrue(Math.abs((page.getRGB(24, 8) & 0xff) - 0xc8) < 10);
        }

        File file = dir.resolve("page.png").toFile();
        ImageIO.write(picture, "png", file);
        PdfImageTicket fromPath = new PdfImageTicket(file.getPath(), PdfImageCompressionType.FLATE, 0, 0, dpi);
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            assertEquals(32, fromPath.getBitmap().getWidth());
        }
        assertEquals(16, fromPath.getHeight());
        // Clearing the path is expected to delete the file behind the ticket.
        fromPath.clearPath();
        assertFalse(file.exists());
    }
}
