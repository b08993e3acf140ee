/*
 * Checks how font names map to families and how families and styles turn into font files, against
 * the DejaVu files installed under a fixed system folder, so both tests need those files. The
 * mapper test pins the fallback for unknown names and the generic families. The builder test pins
 * the file each style picks, the reuse of built fonts, and the failure for a family with no file.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

// on the DejaVu fonts Debian ships (fonts-dejavu-core)
class BasicFontBuilderTest {

    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    @Test
    void mapsOcrFontNamesToFamiliesWithFallbacks() {
        BasicFontMapper mapper = new BasicFontMapper();
        assertEquals("DejaVu Sans Mono", mapper.mapToFontName("DejaVu Sans Mono"));
        assertEquals("DejaVu Sans", mapper.mapToFontName("No Such Font"));
        assertEquals("DejaVu Serif", mapper.mapToFontFamily("DejaVu Serif").getName());
        FontFamily fallback = mapper.mapToFontFamily("No Such Font");
        assertEquals("DejaVu Sans", fallback.getName());
        // A second miss returns the very same fallback object, so the fallback family is held
        // rather than built anew on each unknown name.
        assertSame(fallback, mapper.mapToFontFamily("No Such Font"));
        assertEquals("DejaVu Serif", mapper.mapToFontFamily(GenericFontFamilies.SERIF).getName());
        assertEquals("DejaVu Sans", mapper.mapToFontFamily(GenericFontFamilies.SANS_SERIF).getName());
        assertEquals("DejaVu Sans Mono", mapper.mapToFontFamily(GenericFontFamilies.MONOSPACE).getName());
        assertEquals(EnumSet.of(FontStyle.BOLD), mapper.remapStyle(fallback, EnumSet.of(FontStyle.BOLD)));
    }

    @Test
    void buildsAndCachesFontsOfRealFiles() {
        BasicFontBuilder builder = new BasicFontBuilder();
        FontFamily sans = new FontFamily("DejaVu Sans");
        // Size 0 is asked for, yet the font reports size 1, and the size-1 request below returns
        // the same object; both requests must resolve to one held font.
        Font bold = builder.buildFont(sans, 0f, EnumSet.of(FontStyle.BOLD));
        assertEquals(DEJAVU + "DejaVuSans-Bold.ttf", bold.getPath());
        assertEquals(1f, bold.getSize());
        assertSame(bold, builder.buildFont(sans, 1f, EnumSet.of(FontStyle.BOLD)));
        assertEquals(DEJAVU + "DejaVuSans.ttf", builder.buildFont(sans, 9f, EnumSet.noneOf(FontStyle.class)).getPath());
        // Two fonts are held: the shared bold one and the regular 9-point one.
        assertEquals(2, builder.getFonts().length);

        // A mock is needed because the real constructor rejects unknown names, as the last
        // assertion shows; only a mock lets the builder meet a name with no file.
        FontFamily missing = mock(FontFamily.class);
        when(missing.getName()).thenReturn("No Such Font");
        assertThrows(OcrException.class, () -> new BasicFontBuilder().buildFont(missing, 9f, EnumSet.noneOf(FontStyle.class)));
        assertThrows(IllegalArgumentException.class, () -> new FontFamily("No Such Font"));
    }
}
