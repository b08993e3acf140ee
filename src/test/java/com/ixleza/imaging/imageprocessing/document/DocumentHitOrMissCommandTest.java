/*
 * Checks a hit-or-miss command on 1-bit images by writing the input as text rows, running the
 * command and reading the result back as text. bitonal and text are inverse mappings between the
 * characters '#' and '.' and scanline bits, so every expected image is written the same way. With
 * CENTRE as the first mask and RING as the second, a black pixel stays black only when none of its
 * eight neighbours is black, and the source image is left as it was.
 */
package com.ixleza.imaging.imageprocessing.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

public class DocumentHitOrMissCommandTest {

    /**
     * Both masks are 3 by 3, and the second must match the first in size, as the 1 by 2 mask below
     * shows.
     */
    public static final IntegerMatrix CENTRE = new IntegerMatrix(new int[][] {{0, 0, 0}, {0, 1, 0}, {0, 0, 0}});
    public static final IntegerMatrix RING = new IntegerMatrix(new int[][] {{1, 1, 1}, {1, 0, 1}, {1, 1, 1}});

    /** A 1-bit image from rows of '#' (black, bit 0) and '.' (white, bit 1). */
    public static AtalaImage bitonal(String... rows) {
        // Only '.' pixels get their bit set, so every '#' pixel depends on the new image's
        // scanlines starting as zero bits.
        AtalaImage image = new AtalaImage(rows[0].length(), rows.length, PixelFormat.PIXEL_1BPP_INDEXED);
        for (int y = 0; y < rows.length; y++) {
            byte[] row = image.getPixelMemory().acquirePixelAccessor().acquireScanline(y);
            // Pixels are packed eight to a byte with the leftmost in the high bit: x = 10 lands in
            // byte 10 >> 3 = 1 under the mask 0x80 >> 2 = 0x20.
            for (int x = 0; x < rows[y].length(); x++)
                if (rows[y].charAt(x) == '.')
                    row[x >> 3] |= 0x80 >> (x & 7);
        }
        return image;
    }

    public static String[] text(AtalaImage image) {
        String[] rows = new String[image.getHeight()];
        for (int y = 0; y < rows.length; y++) {
            byte[] row = image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y);
            StringBuilder b = new StringBuilder();
            // Reads the same byte and bit that bitonal writes, so text(bitonal(rows)) gives the
            // rows back.
            for (int x = 0; x < image.getWidth(); x++)
                b.append((row[x >> 3] & (0x80 >> (x & 7))) == 0 ? '#' : '.');
            rows[y] = b.toString();
        }
        return rows;
    }

    @Test
    void findsIsolatedBlackPixels() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // The two black pixels in the top row touch each other, so neither is isolated, while
            // those at (2, 2) and (4, 4) have no black neighbour.
            AtalaImage image = bitonal("##...", ".....", "..#..", ".....", "....#");
            AtalaImage result = new DocumentHitOrMissCommand(CENTRE, RING).apply(image).getImage();
            // pixels beyond the image count as white, so the corner pixel is isolated too
            assertArrayEquals(new String[] {".....", ".....", "..#..", ".....", "....#"}, text(result));
            assertArrayEquals(new String[] {"##...", ".....", "..#..", ".....", "....#"}, text(image));

            IntegerMatrix wide = new IntegerMatrix(new int[][] {{1, 1}});
            // A 1 by 2 miss mask beside the 3 by 3 hit mask is refused. A null mask is refused by
            // the constructor alone, and the no-argument command fails when it is built and
            // applied.
            assertThrows(IllegalArgumentException.class, () -> new DocumentHitOrMissCommand(CENTRE, wide).apply(image));
            assertThrows(IllegalArgumentException.class, () -> new DocumentHitOrMissCommand(CENTRE, null));
            assertThrows(IllegalArgumentException.class, () -> new DocumentHitOrMissCommand().apply(image));
            // An 8-bit grayscale image raises IncompatiblePixelFormatException instead of being
            // processed.
            assertThrows(IncompatiblePixelFormatException.class,
                    () -> new DocumentHitOrMissCommand(CENTRE, RING).apply(new AtalaImage(5, 5, PixelFormat.PIXEL_8BPP_GRAYSCALE)));
            // its result holder loads with its emptied message table
            assertThrows(IllegalArgumentException.class, () -> new BorderRemovalResults().setBorder(null));
        }
    }
}
