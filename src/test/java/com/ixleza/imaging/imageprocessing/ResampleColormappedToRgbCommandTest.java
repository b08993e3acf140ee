/*
 * Tests ResampleColormappedToRgbCommand, which resizes an 8-bit indexed image into 24-bit BGR
 * through its palette, reusing row() and bytes() from ResampleCommandTest. The palette built here
 * has red at index 0 and blue at 1, so each output byte is a blend of 0 and 255 that can be worked
 * out by hand. The tests cover area averaging, bilinear and Lanczos results, the maximum-dimension
 * mode and the methods and format refused. They also check that the output size is recomputed for
 * each image a command is applied to.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.imageprocessing.ResampleCommandTest.bytes;
import static com.ixleza.imaging.imageprocessing.ResampleCommandTest.row;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.licensing.Licensed;
import com.ixleza.licensing.LicenseValidator;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class ResampleColormappedToRgbCommandTest {

    static AtalaImage redBlue(int... indices) {
        // The row is one pixel per index, so the width equals the number of indices given.
        AtalaImage image = row(PixelFormat.PIXEL_8BPP_INDEXED, indices.length, indices);
        image.setPalette(new Palette(2));
        image.getPalette().setEntry(0, new Color(255, 0, 0));
        image.getPalette().setEntry(1, new Color(0, 0, 255));
        return image;
    }

    static AtalaImage apply(ResampleColormappedToRgbCommand command, AtalaImage image) {
        AtalaImage result = command.apply(image).getImage();
        // Every result inspected here must be 24-bit BGR, three bytes per pixel.
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, result.getPixelFormat());
        return result;
    }

    @Test
    void resizesIndexedImageToBgrThroughItsPalette() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // shrinking by default averages the areas: B, G, R
            AtalaImage half = apply(new ResampleColormappedToRgbCommand(new Dimension(2, 1), ResampleMethod.DEFAULT), redBlue(0, 0, 0, 1));
            assertArrayEquals(new int[] {0, 0, 255, 128, 0, 128}, bytes(half, 6));
            // enlarging by default is bilinear
            AtalaImage wide = apply(new ResampleColormappedToRgbCommand(new Dimension(4, 1), ResampleMethod.DEFAULT), redBlue(0, 1));
            assertArrayEquals(new int[] {0, 0, 255, 64, 0, 191, 191, 0, 64, 255, 0, 0}, bytes(wide, 12));
            // A uniform blue source stays pure blue under Lanczos; there is no edge for the filter
            // to overshoot.
            AtalaImage lanczos = apply(new ResampleColormappedToRgbCommand(new Dimension(2, 1), ResampleMethod.LANCZOS3_FILTER), redBlue(1, 1, 1, 1));
            assertArrayEquals(new int[] {255, 0, 0, 255, 0, 0}, bytes(lanczos, 6));
            // a maximum dimension keeps the aspect ratio
            assertEquals(new Dimension(4, 2), apply(new ResampleColormappedToRgbCommand(4), new AtalaImage(8, 4, PixelFormat.PIXEL_8BPP_INDEXED)).getSize());

            // For this enlargement the command refuses nearest neighbour and area averaging with
            // IllegalArgumentException. It refuses a gray source by its format.
            assertThrows(IllegalArgumentException.class, () -> new ResampleColormappedToRgbCommand(new Dimension(4, 1), ResampleMethod.NEAREST_NEIGHBOR).apply(redBlue(0, 1)));
            assertThrows(IllegalArgumentException.class, () -> new ResampleColormappedToRgbCommand(new Dimension(4, 1), ResampleMethod.AREA_AVERAGE).apply(redBlue(0, 1)));
            assertThrows(IncompatiblePixelFormatException.class, () -> new ResampleColormappedToRgbCommand(new Dimension(4, 1), ResampleMethod.BILINEAR)
                    .apply(new AtalaImage(2, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE)));
        }
    }

    @Test
    void worksOutRegionAndSizeForEachImageItIsAppliedTo() {
        try (MockedStatic<LicenseValidator> lic = Licensed.open()) {
            // A single command with maximum 4 is applied to two sources of different shape.
            ResampleColormappedToRgbCommand command = new ResampleColormappedToRgbCommand(4);
            // The 2x1 source scales by 2, to 4x2.
            assertEquals(new Dimension(4, 2), apply(command, redBlue(0, 0)).getSize());
            AtalaImage second = apply(command, redBlue(0, 0, 0, 1));
            // The 4x1 source is already 4 wide, so it stays 4x1 rather than taking the 4x2 size
            // worked out for the first image. Its pixels come through unblended: red three times,
            // then blue.
            assertEquals(new Dimension(4, 1), second.getSize());
            assertArrayEquals(new int[] {0, 0, 255, 0, 0, 255, 0, 0, 255, 255, 0, 0}, bytes(second, 12));
        }
    }
}
