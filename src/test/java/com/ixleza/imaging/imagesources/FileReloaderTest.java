/*
 * FileReloader writes an image to a temporary TIFF whose name starts with "reload" and reads it
 * back on demand. ImageSourceNode uses it to drop its image while released and to reload it on the
 * next acquire. The test checks the compression chosen for each pixel format, a byte-exact round
 * trip, the order in which the node accepts acquire, release and letGo, and that disposing deletes
 * each file.
 */
package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class FileReloaderTest {

    /**
     * Builds an 8 by 1 image and sets its first scanline bytes: at 1 bit one byte holds all 8
     * pixels, while 24-bit BGR needs 24 bytes, of which callers here set 6.
     */
    static AtalaImage image(PixelFormat pf, int... bytes) {
        AtalaImage image = new AtalaImage(8, 1, pf);
        for (int i = 0; i < bytes.length; i++)
            image.getPixelMemory().acquirePixelAccessor().acquireScanline(0)[i] = (byte) bytes[i];
        return image;
    }

    /**
     * Copies only the given number of leading bytes, so any padding at the end of the scanline is
     * not compared.
     */
    static byte[] pixels(AtalaImage image, int bytes) {
        return Arrays.copyOf(image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(0), bytes);
    }

    static int compression(File tiff) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(ImageIO.createImageInputStream(tiff));
        // Field 259 is the TIFF Compression tag, and getAsInt(0) reads its single value.
        int tag = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0)).getTIFFField(259).getAsInt(0);
        reader.dispose();
        return tag;
    }

    @Test
    void spillsToTempTiffsReloadsAndLetsGo() throws Exception {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            FileReloader bits = new FileReloader(image(PixelFormat.PIXEL_1BPP_INDEXED, 0xA5));
            File bitsFile = bits.getFile();
            assertTrue(bitsFile.getName().startsWith("reload") && bitsFile.getName().endsWith(".tif"), bitsFile.getName());
            // The 1-bit file uses compression 4, CCITT Group 4 in the TIFF standard, and the 0xA5
            // bit pattern comes back unchanged.
            assertEquals(4, compression(bitsFile));
            assertArrayEquals(new byte[] { (byte) 0xA5 }, pixels(bits.reload(), 1));

            AtalaImage rgb = image(PixelFormat.PIXEL_24BPP_BGR, 1, 2, 3, 4, 5, 6);
            byte[] rgbPixels = pixels(rgb, 24);
            FileReloader reloader = new FileReloader(rgb);
            // The 24-bit file uses 32946, the TIFF code for Deflate.
            assertEquals(32946, compression(reloader.getFile()));

            ImageSourceNode node = new ImageSourceNode(rgb, reloader);
            node.acquire();
            // letGo is refused while the node is acquired. After release it drops the image, so
            // getImage is null until the next acquire reloads the same 24 bytes from the file.
            assertThrows(InvalidOperationException.class, node::letGo);
            node.release();
            assertTrue(node.isReleased());
            node.letGo();
            assertNull(node.getImage());
            node.acquire();
            assertArrayEquals(rgbPixels, pixels(node.getImage(), 24));
            node.release();
            // A second release with no acquire in between is refused.
            assertThrows(InvalidOperationException.class, node::release);

            // disposing the node disposes its reloader, which deletes the temp file
            node.dispose();
            assertFalse(reloader.getFile().exists());
            bits.dispose();
            assertFalse(bitsFile.exists());
        }
    }
}
