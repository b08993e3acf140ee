/*
 * Tests colours built by the colour factory from java.awt colours and from components, copies that
 * keep their own values, and range checks that throw IllegalArgumentException, then a line style's
 * dash pattern, equality and hash code.
 */
package com.ixleza.pdfdoc.generating;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.rendering.PdfLineCapStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfLineJoinStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColorAndLineStyleTest {

    @Test
    void colorsAreMadeCopiedAndRangeChecked() {
        PdfRgbColor rgb = PdfColorFactory.fromColor(new Color(255, 0, 51));
        // The components 255, 0 and 51 out of 255 give 1, 0 and 0.2, and the 1e-9 tolerance
        // absorbs the rounding of 51/255.
        assertArrayEquals(new double[] {1, 0, 0.2}, new double[] {rgb.getR(), rgb.getG(), rgb.getB()}, 1e-9);
        PdfCmykColor cmyk = PdfColorFactory.fromCmyk(0.1, 0.2, 0.3, 0.4, "CS1");
        PdfCmykColor copy = (PdfCmykColor) PdfColorFactory.copyOf(cmyk);
        assertNotSame(cmyk, copy);
        // Setting K on the copy leaves the original at 0.4, so the copy holds its own values,
        // while the colour space name is carried over.
        copy.setK(1);
        assertEquals(0.4, cmyk.getK());
        assertEquals("CS1", copy.getColorSpaceResourceName());
        assertNull(PdfColorFactory.copyOf(null));
        // Grey 1.5 and a green of -0.1 both lie outside 0 to 1, so both are refused.
        assertThrows(IllegalArgumentException.class, () -> PdfColorFactory.fromGray(1.5));
        assertThrows(IllegalArgumentException.class, () -> PdfColorFactory.fromRgb(0, -0.1, 0));
    }

    @Test
    void aDashArrayOfOneOrTwoNonNegativeEntriesIsTaken() {
        PdfLineStyle style = new PdfLineStyle(1, PdfLineCapStyle.BUTT, PdfLineJoinStyle.MITERED, 10, new double[] {3}, 0);
        assertArrayEquals(new double[] {3}, style.getDashPattern());
        // A copy from the copy constructor equals the original, and the set lookup shows that its
        // hash code agrees too.
        assertTrue(style.equals(new PdfLineStyle(style)));
        assertTrue(new HashSet<>(List.of(style)).contains(new PdfLineStyle(style)));
        // A negative entry is refused whether it is the dash or the gap, and a third entry is
        // refused as one too many.
        assertThrows(IllegalArgumentException.class, () -> style.setDashPattern(new double[] {-1}));
        assertThrows(IllegalArgumentException.class, () -> style.setDashPattern(new double[] {2, -1}));
        assertThrows(IllegalArgumentException.class, () -> style.setDashPattern(new double[] {1, 2, 3}));
    }
}
