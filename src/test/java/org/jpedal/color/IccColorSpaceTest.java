/*
 * Checks IccColorSpace's CMYK to RGB conversion for a single colour, a byte buffer, images and a
 * lookup table. It also checks that the org.jpedal.CMYKprofile system property replaces the
 * bundled profile. Colours are compared with a tolerance, since the exact values depend on the
 * profile's conversion.
 */
package org.jpedal.color;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IccColorSpaceTest {

    /**
     * Two CMYK pixels of four bytes each: the first full cyan, the second with no ink.
     */
    private static final byte[] CYAN_WHITE = {(byte) 255, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Each channel of the packed 0xRRGGBB value must lie within 39 of the target, and the hex
     * value is the failure message.
     */
    private static void assertNear(final int r, final int g, final int b, final int rgb) {
        assertTrue(Math.abs(r - (rgb >> 16 & 255)) < 40 && Math.abs(g - (rgb >> 8 & 255)) < 40
                && Math.abs(b - (rgb & 255)) < 40, Integer.toHexString(rgb));
    }

    @Test
    void convertsCmykColoursBytesAndImagesToRgb() throws Exception {
        final IccColorSpace space = new IccColorSpace();
        assertEquals(ColorSpace.TYPE_CMYK, space.getColorSpace().getType());

        // Components are read from strings, and the second argument gives how many there are. Full
        // magenta plus full yellow comes out near red.
        space.setColorFromStrings(new String[]{"0", "1", "1", "0"}, 4);
        assertNear(238, 29, 35, space.rgbColor.getRGB());

        // Two by one pixels go in and three RGB bytes per pixel come out; only the first pixel is
        // checked here.
        final byte[] rgb = space.toRgbBytes(CYAN_WHITE, 2, 1, false);
        assertNear(0, 174, 239, (rgb[0] & 255) << 16 | (rgb[1] & 255) << 8 | rgb[2] & 255);

        final BufferedImage image = space.convertToImage(CYAN_WHITE, 2, 1, null, 2, 1, false, null);
        assertNear(0, 174, 239, image.getRGB(0, 0));
        assertNear(255, 255, 255, image.getRGB(1, 0));
        assertNear(0, 174, 239, space.toImage(CYAN_WHITE, 2, 1, null, 2, 1, 0).getRGB(0, 0));

        // Six bytes are two pixels at three bytes each, with the second, no-ink pixel at offsets 3
        // to 5.
        final byte[] table = space.transformBytes(CYAN_WHITE);
        assertEquals(6, table.length);
        assertNear(255, 255, 255, (table[3] & 255) << 16 | (table[4] & 255) << 8 | table[5] & 255);
    }

    @Test
    void theProfilePropertyOverridesTheBundledProfile(@TempDir final Path dir) throws Exception {
        final ColorSpace bundled = IccColorSpace.createDefaultSpace();
        final Path profile = dir.resolve("user.icm");
        // The user profile is a copy of the bundled one, so the two spaces must convert alike
        // while being different objects.
        Files.copy(IccColorSpace.class.getResourceAsStream("/org/jpedal/res/cmm/cmyk.icm"), profile);
        try {
            System.setProperty("org.jpedal.CMYKprofile", profile.toString());
            final ColorSpace user = IccColorSpace.createDefaultSpace();
            assertNotSame(bundled, user);
            assertArrayEquals(bundled.toRGB(new float[]{1, 0, 0, 0}), user.toRGB(new float[]{1, 0, 0, 0}));
            System.setProperty("org.jpedal.CMYKprofile", dir.resolve("missing.icm").toString());
            // A profile path that doesn't exist makes the factory throw rather than fall back to
            // the bundled profile.
            assertThrows(RuntimeException.class, IccColorSpace::createDefaultSpace);
        } finally {
            // Cleared in finally, so later tests get the bundled profile again even if an
            // assertion fails.
            System.clearProperty("org.jpedal.CMYKprofile");
        }
    }
}
