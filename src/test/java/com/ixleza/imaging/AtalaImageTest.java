/*
 * Exercises AtalaImage and its pixel format helpers at the byte level. Most checks build a
 * two-pixel, one-row image with image(), write bytes into its first scanline, and run a
 * conversion, split or export. They then compare the leading bytes of the result's scanline using
 * assertRow. Other tests cover blank-image defaults, BufferedImage round trips,
 * PixelFormatUtilities facts, and CMYK and packed colour conversions.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.imageprocessing.Channels;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class AtalaImageTest {

    static AtalaImage image(PixelFormat pf, int... pixelBytes) {
        // Each image is 2×1. Each int is truncated to a byte and written in order into row 0;
        // bytes not listed keep the values a new image starts with.
        AtalaImage image = new AtalaImage(2, 1, pf);
        for (int i = 0; i < pixelBytes.length; i++)
            row(image)[i] = (byte) pixelBytes[i];
        return image;
    }

    static byte[] row(AtalaImage image) {
        return image.getPixelMemory().acquirePixelAccessor().acquireScanline(0);
    }

    /**
     * Masks each byte with 0xFF so it compares as 0–255 rather than as a signed value, and uses
     * the pixel format's name as the failure message.
     */
    static void assertRow(AtalaImage image, int... expected) {
        int[] actual = new int[expected.length];
        for (int i = 0; i < expected.length; i++)
            actual[i] = row(image)[i] & 0xFF;
        assertArrayEquals(expected, actual, image.getPixelFormat().toString());
    }

    @Test
    void createsBlankImagesWithDefaultPalettes() {
        AtalaImage one = new AtalaImage(33, 2, PixelFormat.PIXEL_1BPP_INDEXED);
        // 33 one-bit pixels need 5 bytes; a stride of 8 shows rows padded up to a multiple of 4
        // bytes.
        assertEquals(8, one.getRowStride());
        assertEquals(new Dimension(33, 2), one.getSize());
        assertEquals(new Color(255, 255, 255), one.getPalette().getEntry(1));
        assertEquals(96, one.getResolution().getX());
        // The default 4-bit palette is a gray ramp stepping by 17, so entry 4 is 68.
        assertEquals(new Color(68, 68, 68), new AtalaImage(1, 1, PixelFormat.PIXEL_4BPP_INDEXED).getPalette().getEntry(4));
        assertEquals(256, new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE).getPalette().getColors());
        assertNull(new AtalaImage(1, 1, PixelFormat.PIXEL_24BPP_BGR).getPalette());

        one.setResolution(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH));
        one.getPalette().setEntry(0, new Color(1, 2, 3));
        // getAllocatedCopy allocates at the new 4×5 size but keeps the format, the edited palette
        // entry and the 300 dpi resolution.
        AtalaImage copy = one.getAllocatedCopy(new Dimension(4, 5));
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, copy.getPixelFormat());
        assertEquals(5, copy.getPixelMemory().getHeight());
        assertEquals(new Color(1, 2, 3), copy.getPalette().getEntry(0));
        assertEquals(300, copy.getResolution().getX());
        one.dispose();
        assertEquals(true, one.getPixelMemory().getIsDisposed());
    }

    @Test
    void changesPixelFormat() {
        AtalaImage bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 1, 2, 3, 4, 255, 255, 255, 0);
        bgra.setResolution(new Dpi(72, 144, ResolutionUnit.DOTS_PER_CENTIMETERS));
        // Alpha is dropped: 1,2,3 keeps its colour bytes, and so does the fully transparent white
        // pixel. Both resolution values and their units carry over.
        AtalaImage bgr = bgra.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        assertRow(bgr, 1, 2, 3, 255, 255, 255);
        assertEquals(144, bgr.getResolution().getY());
        assertEquals(ResolutionUnit.DOTS_PER_CENTIMETERS, bgr.getResolution().getUnits());

        // Gray-alpha to gray keeps each pixel's first byte (77 and 200) and drops the alpha bytes
        // 9 and 1.
        assertRow(image(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, 77, 9, 200, 1).getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE), 77, 200);
        // CMYK is stored K, Y, M, C: pure cyan, then black
        assertRow(image(PixelFormat.PIXEL_32BPP_CMYK, 0, 0, 0, 255, 255, 0, 0, 0).getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR),
                255, 255, 0, 0, 0, 0);
        // Cyan (B 255, G 255, R 0) becomes C = 255, stored last, with K, Y and M at 0.
        assertRow(image(PixelFormat.PIXEL_24BPP_BGR, 255, 255, 0).getChangedPixelFormat(PixelFormat.PIXEL_32BPP_CMYK), 0, 0, 0, 255);
        // Each 16-bit channel is stored as two bytes, and narrowing keeps the second byte of each
        // pair, so 0,1 becomes 1.
        assertRow(image(PixelFormat.PIXEL_64BPP_BGRA, 0, 1, 0, 2, 0, 3, 0, 4).getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA), 1, 2, 3, 4);
        assertRow(image(PixelFormat.PIXEL_48BPP_BGR, 0, 10, 0, 20, 0, 30).getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 10, 20, 30);
        // Widening gray repeats the byte into both halves, so 0x12 becomes 0x12,0x12 and 0xFF
        // becomes 0xFFFF.
        assertRow(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 0x12, 0xFF).getChangedPixelFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE), 0x12, 0x12, 0xFF, 0xFF);
        // Pixels are read from the high bit down: 0x40 gives bit 0 then bit 1, which become 0 and
        // 255.
        assertRow(image(PixelFormat.PIXEL_1BPP_INDEXED, 0x40).getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE), 0, 255);
        // Black becomes bit 0 and gray 200 becomes bit 1, packed from the high bit: 0b01000000 is
        // 0x40.
        assertRow(image(PixelFormat.PIXEL_24BPP_BGR, 0, 0, 0, 200, 200, 200).getChangedPixelFormat(PixelFormat.PIXEL_1BPP_INDEXED), 0x40);

        // 0x3A holds index 3 in its high nibble for the first pixel and index 10 in its low nibble
        // for the second.
        AtalaImage four = image(PixelFormat.PIXEL_4BPP_INDEXED, 0x3A);
        four.getPalette().setEntry(10, new Color(9, 8, 7));
        AtalaImage eight = four.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_INDEXED);
        assertRow(eight, 3, 10);
        assertEquals(new Color(9, 8, 7), eight.getPalette().getEntry(10));
        // Index 3 keeps the default ramp value 51 (3 × 17). Index 10 uses the edited entry,
        // written in B,G,R order as 7,8,9.
        assertRow(eight.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 51, 51, 51, 7, 8, 9);

        // Converting to the image's own format is refused.
        assertThrows(IncompatiblePixelFormatException.class, () -> bgr.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR));
    }

    @Test
    void splitsChannelsByIndex() {
        // Only CHANNEL_4 is requested, yet the array still has one slot per channel. Unrequested
        // slots are null, and the alpha bytes 4 and 8 come out as an 8-bit gray image.
        AtalaImage[] bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 1, 2, 3, 4, 5, 6, 7, 8).splitChannels(EnumSet.of(Channels.CHANNEL_4));
        assertEquals(4, bgra.length);
        assertNull(bgra[1]);
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, bgra[3].getPixelFormat());
        assertRow(bgra[3], 4, 8);

        // The two channels split into a gray image holding 1,3 and an alpha image holding 2,4.
        AtalaImage[] grayAlpha = image(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, 1, 2, 3, 4).splitChannels(Channels.ALL_CHANNELS);
        assertEquals(2, grayAlpha.length);
        assertRow(grayAlpha[0], 1, 3);
        assertRow(grayAlpha[1], 2, 4);

        // The six bytes fill only the first 48-bit pixel: B is 1,2, G is 3,4 and R is 5,6. The
        // third split image holds R as a 16-bit gray value.
        AtalaImage[] wide = image(PixelFormat.PIXEL_48BPP_BGR, 1, 2, 3, 4, 5, 6).splitChannels(Channels.ALL_CHANNELS);
        assertEquals(PixelFormat.PIXEL_16BPP_GRAYSCALE, wide[2].getPixelFormat());
        assertRow(wide[2], 5, 6);
    }

    @Test
    void convertsToAndFromBufferedImage() {
        BufferedImage rgb = image(PixelFormat.PIXEL_24BPP_BGR, 1, 2, 3, 4, 5, 6).toBufferedImage();
        // B,G,R bytes 1,2,3 read back as ARGB 0xFF030201, with red 3 in the highest colour byte.
        assertEquals(0xFF030201, rgb.getRGB(0, 0));
        assertEquals(0xFF060504, rgb.getRGB(1, 0));
        // 0x80 sets the first pixel to index 1, which is white in the default palette.
        assertEquals(0xFFFFFFFF, image(PixelFormat.PIXEL_1BPP_INDEXED, 0x80).toBufferedImage().getRGB(0, 0));

        BufferedImage argb = image(PixelFormat.PIXEL_32BPP_BGRA, 1, 2, 3, 128).toBufferedImage();
        // Alpha 128 passes through as 0x80 and the colour bytes are unchanged.
        assertEquals(0x80030201, argb.getRGB(0, 0));
        argb.setRGB(1, 0, 0x40ABCDEF);
        // The pixel set with setRGB comes back as B,G,R,A bytes EF, CD, AB, 40. An alpha-carrying
        // BufferedImage maps to 32-bit BGRA, while the RGB one maps to 24-bit BGR.
        AtalaImage back = AtalaImage.fromBufferedImage(argb);
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, back.getPixelFormat());
        assertRow(back, 1, 2, 3, 128, 0xEF, 0xCD, 0xAB, 0x40);
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, AtalaImage.fromBufferedImage(rgb).getPixelFormat());
        assertRow(AtalaImage.fromBufferedImage(rgb), 1, 2, 3, 4, 5, 6);
    }

    @Test
    void knowsPixelFormatFacts() {
        // Counts the distinct non-empty friendly names across all formats, so repeated or empty
        // names are not counted.
        assertEquals(12, Arrays.stream(PixelFormat.values()).map(PixelFormatUtilities::getFriendlyName).distinct()
                .filter(name -> !name.isEmpty()).count());
        assertEquals("32-bit CMYK", PixelFormatUtilities.getFriendlyName(PixelFormat.PIXEL_32BPP_CMYK));
        // 32-bit BGR has three channels; its fourth byte does not count as one.
        assertEquals(3, PixelFormatUtilities.channelsPerPixel(PixelFormat.PIXEL_32BPP_BGR));
        assertEquals(16, PixelFormatUtilities.bitsPerChannel(PixelFormat.PIXEL_64BPP_BGRA));
        assertEquals(true, PixelFormatUtilities.isRGBColor(PixelFormat.PIXEL_48BPP_BGR));
        assertEquals(false, PixelFormatUtilities.isRGBColor(PixelFormat.PIXEL_32BPP_CMYK));
        assertEquals(true, PixelFormatUtilities.isGray(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA));
        assertEquals(true, PixelFormatUtilities.hasAlpha(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA));
        assertEquals(true, PixelFormatUtilities.isMultiByte(PixelFormat.PIXEL_16BPP_GRAYSCALE));
        assertEquals(true, PixelFormatUtilities.isContinuous(PixelFormat.PIXEL_8BPP_GRAYSCALE));
        assertEquals(false, PixelFormatUtilities.isContinuous(PixelFormat.PIXEL_4BPP_INDEXED));
        // 3 pixels at 24 bits take 9 bytes, padded to 12.
        assertEquals(12, PixelFormatUtilities.rowStride(PixelFormat.PIXEL_24BPP_BGR, 3));
        assertEquals(4, PixelFormatUtilities.rowStride(1, 32));
        // The same 9 bytes stay unpadded when the last argument is 1, while 0 in that position is
        // rejected below.
        assertEquals(9, PixelFormatUtilities.paddedRowWidth(24, 3, 1));
        // Three padded rows of 12 bytes give 36.
        assertEquals(36, PixelFormatUtilities.imageSize(PixelFormat.PIXEL_24BPP_BGR, 3, 3));
        assertThrows(IllegalArgumentException.class, () -> PixelFormatUtilities.paddedRowWidth(8, 1, 0));
        // 4 bits per pixel maps to the 4-bit indexed format, while 16 is refused.
        assertEquals(PixelFormat.PIXEL_4BPP_INDEXED, PixelFormatUtilities.pixelFormatFromBitsPerPixel(4));
        assertThrows(IllegalArgumentException.class, () -> PixelFormatUtilities.pixelFormatFromBitsPerPixel(16));
    }

    @Test
    void convertsColors() {
        // For orange, K = 255 − max(R,G,B) = 0, C = 0, M = 255 − 128 = 127 and Y = 255.
        CmykColor orange = new CmykColor(new Color(255, 128, 0));
        assertEquals(0, orange.getC());
        assertEquals(127, orange.getM());
        assertEquals(255, orange.getY());
        assertEquals(0, orange.getK());
        // The packed int holds C, M, Y, K from the high byte down: 0x007FFF00.
        assertEquals(new CmykColor(0x007FFF00), orange);
        // Converting back gives M 127 → G 255 − 127 = 128, recovering the original orange.
        assertEquals(new Color(255, 128, 0), orange.getRgb());
        // K 191 alone gives gray 255 − 191 = 64.
        assertEquals(new Color(64, 64, 64), new CmykColor(0, 0, 0, 191).getRgb());
        assertThrows(IllegalArgumentException.class, () -> new CmykColor(256, 0, 0, 0));

        // -1 as a short is 0xFFFF, which maps to 255.
        assertEquals((byte) 255, ColorConversions.twoByteValueToColorValue((short) -1));
        short[] bgr16 = new short[4];
        // The 16-bit values come out in B, G, R, A order with each byte repeated: red 0xFF becomes
        // 0xFFFF (-1 as a short) and alpha 0x80 becomes 0x8080, which is 32896.
        ColorConversions.colorTo2ByteValues(0x80FF0000, bgr16);
        assertArrayEquals(new short[] {0, 0, -1, (short) 32896}, bgr16);
        assertEquals(128, ColorConversions.colorToGrayscale(new Color(128, 128, 128)));
        // White maps to 0xFFFF, which is -1 as a short.
        assertEquals(-1, ColorConversions.colorTo2ByteGrayscale(new Color(255, 255, 255)));
        assertEquals(0x010203, ColorConversions.colorToBGR(new Color(1, 2, 3)));
        // The four-argument Color takes alpha first (as FromARGB below confirms). colorToRGBA puts
        // alpha 4 in the high byte and red 1 in the low byte.
        assertEquals(0x04030201, ColorConversions.colorToRGBA(new Color(4, 1, 2, 3)));
        // CMYK comes back packed into a Color's alpha, red, green and blue slots as C, M, Y, K.
        // For (128,0,0): K = 255 − 128 = 127, C = 0, and M = Y = 255 − 0 − 127 = 128.
        assertEquals(new Color(0, 128, 128, 127), ColorConversions.colorRgbToCmyk(new Color(128, 0, 0), null));
        // A non-null second argument that is a plain Object is refused.
        assertThrows(IllegalArgumentException.class, () -> ColorConversions.colorRgbToCmyk(new Color(0, 0, 0), new Object()));
        assertEquals(Color.FromARGB(0x80102030), new Color(0x80, 0x10, 0x20, 0x30));
        // In the gray palette, the entry nearest to (1,2,3) is index 2.
        assertEquals(2, new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(new Color(1, 2, 3)));
    }
}
