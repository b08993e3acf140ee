/*
 * Tests the region-of-interest and pixel-format handling that image commands share, on 5x5 gray
 * images from gray() and bitonal pages from DocumentHitOrMissCommandTest's helpers. A command that
 * refuses a format must throw unless setApplyToAnyPixelFormat is set; it then works inside the
 * region and leaves the rest untouched. In-place commands return the source image, while
 * ResampleCommand returns a new one. An ellipse checks that a non-rectangular region is followed
 * by its shape.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.document.DocumentHitOrMissCommandTest.CENTRE;
import static com.ixleza.imaging.imageprocessing.document.DocumentHitOrMissCommandTest.RING;
import static com.ixleza.imaging.imageprocessing.document.DocumentHitOrMissCommandTest.bitonal;
import static com.ixleza.imaging.imageprocessing.document.DocumentHitOrMissCommandTest.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.imaging.imageprocessing.document.DocumentHitOrMissCommand;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class ImageCommandTest {

    /** A 5x5 8-bit gray image, white but for the given x, y, value triples. */
    static AtalaImage gray(int... pixels) {
        AtalaImage image = new AtalaImage(5, 5, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        for (int y = 0; y < 5; y++)
            java.util.Arrays.fill(image.getPixelMemory().acquirePixelAccessor().acquireScanline(y), (byte) 255);
        // Each triple is x, y, value; gray(1, 1, 55) darkens only pixel (1, 1), and every other
        // pixel stays 255.
        for (int i = 0; i < pixels.length; i += 3)
            image.getPixelMemory().acquirePixelAccessor().acquireScanline(pixels[i + 1])[pixels[i]] = (byte) pixels[i + 2];
        return image;
    }

    static int at(AtalaImage image, int x, int y) {
        // The byte is masked to 0..255 because Java bytes are signed; without it, 200 would read
        // back as -56.
        return image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y)[x] & 0xFF;
    }

    @Test
    void convertsAFormatTheCommandDoesNotTakeInAndBackWithinTheRegion() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // The image has (0, 0) = 100, (1, 2) = 0 and a dark pair (3, 3) and (4, 3) = 10. The
            // region spans rows 1 to 3 across the full width.
            AtalaImage image = gray(0, 0, 100, 1, 2, 0, 3, 3, 10, 4, 3, 10);
            DocumentHitOrMissCommand command = new DocumentHitOrMissCommand(CENTRE, RING);
            command.setRegionOfInterest(new RegionOfInterest(new Rectangle(0, 1, 5, 3)));
            // With the default setting, 8-bit gray is refused before the image is touched.
            assertThrows(IncompatiblePixelFormatException.class, () -> command.apply(image));

            command.setApplyToAnyPixelFormat(true);
            ImageResults results = command.apply(image);
            assertSame(image, results.getImage());
            // The result is the source object itself, so the conversion back writes into the
            // caller's image.
            assertEquals(true, results.getIsImageSourceImage());
            // in the region (1, 2) is isolated, the dark pair is not; outside, nothing changed
            assertEquals(0, at(image, 1, 2));
            assertEquals(255, at(image, 3, 3));
            assertEquals(255, at(image, 1, 1));
            // (0, 0) lies in row 0, outside the region, so it keeps 100 rather than any value from
            // the format conversion.
            assertEquals(100, at(image, 0, 0));
        }
    }

    @Test
    void processesInPlaceOrIntoANewImage() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            AtalaImage image = gray(1, 1, 55);
            InvertCommand invert = new InvertCommand();
            // Rectangle (1, 0, 2, 2) covers x 1 to 2 and y 0 to 1. So (1, 1) goes from 55 to 255 -
            // 55 = 200 and (2, 0) from 255 to 0, while (3, 0) and (1, 2) lie just outside and stay
            // 255.
            invert.setRegionOfInterest(new RegionOfInterest(new Rectangle(1, 0, 2, 2)));
            ImageResults inPlace = invert.apply(image);
            assertSame(image, inPlace.getImage());
            assertEquals(true, inPlace.getIsImageSourceImage());
            assertEquals(200, at(image, 1, 1));
            assertEquals(0, at(image, 2, 0));
            assertEquals(255, at(image, 3, 0));
            assertEquals(255, at(image, 1, 2));

            // Resampling to the same 5x5 size still yields a separate image, and nearest neighbour
            // carries the inverted 200 across unchanged.
            ImageResults copy = new ResampleCommand(new Dimension(5, 5), ResampleMethod.NEAREST_NEIGHBOR).apply(image);
            assertNotSame(image, copy.getImage());
            assertEquals(false, copy.getIsImageSourceImage());
            assertEquals(200, at(copy.getImage(), 1, 1));

            // a region that is not a rectangle is processed on a cropped copy and laid back through its shape
            AtalaImage page = bitonal("......", "......", "......", "......");
            // The ellipse spans the whole 6x4 page, and the expected text agrees with testing
            // pixel centres. Corner centre (0.5, 0.5) gives (2.5/3) squared plus (1.5/2) squared,
            // about 1.26, which is outside, while (1.5, 0.5) gives about 0.81, inside.
            invert.setRegionOfInterest(new RegionOfInterest(new Ellipse2D.Double(0, 0, 6, 4)));
            invert.apply(page);
            assertArrayEquals(new String[] {".####.", "######", "######", ".####."}, text(page));
        }
    }
}
