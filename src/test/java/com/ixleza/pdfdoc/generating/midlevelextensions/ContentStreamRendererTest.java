/*
 * Checks that a PdfTextAppearance is written as a default appearance (DA) string and that PdfForm
 * parses that string back into an equal appearance.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.color.AbstractPdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;

import org.junit.jupiter.api.Test;

class ContentStreamRendererTest {

    @Test
    void aTextAppearanceBecomesADefaultAppearanceStringAndComesBack() {
        PdfTextAppearance ta = new PdfTextAppearance("Helvetica", 12);
        ta.setCharacterSpacing(0.5);
        ta.setRenderMode(PdfTextRenderMode.FILL_STROKE_TEXT);
        ta.setStrokeColor(PdfColorFactory.fromCmyk(0, 0, 0, 1));
        ta.setFillColor(PdfColorFactory.fromRgb(1, 0, 0));
        // The lambda turns the font name into its resource name, here its first four letters, so
        // "Helvetica" is written as /Helv. Each property that was set becomes one operator on its
        // own line, Tf comes last, and properties left at their defaults write nothing.
        String da = ContentStreamRenderer.toDAString(ta, name -> name.substring(0, 4));
        assertEquals("\n0.5 Tc\n2 Tr\n0 0 0 1 K\n1 0 0 rg\n/Helv 12 Tf", da);

        // Properties absent from the string come back at their defaults, and the font name comes
        // back as the resource name, not the original.
        PdfTextAppearance back = PdfForm.dAStringToAPdfTextAppearance(null, null, da);
        assertEquals("Helv", back.getFontName());
        assertEquals(12, back.getFontSize());
        assertEquals(0.5, back.getCharacterSpacing());
        assertTrue(back.isWordSpacingDefault() && back.isHorizontalScalingDefault() && back.getMatrix().isIdentity());
        assertEquals(PdfTextRenderMode.FILL_STROKE_TEXT, back.getRenderMode());
        // rg yields an RGB color with three channels and K a CMYK one with four.
        assertArrayEquals(new double[] {1, 0, 0}, ((AbstractPdfColor) back.getFillColor()).getChannels());
        assertArrayEquals(new double[] {0, 0, 0, 1}, ((AbstractPdfColor) back.getStrokeColor()).getChannels());
    }
}
