/*
 * Checks font lookup by full name over the system folders and over a given folder, and the name
 * data read from one font file. Every check relies on DejaVu files installed under a fixed system
 * folder.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.TTFontInfoProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// on the DejaVu fonts Debian ships (fonts-dejavu-core)
class FontManagerTest {

    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    @Test
    void scansTheLinuxFoldersAndGivenOnes(@TempDir Path dir) throws IOException {
        assertEquals(DEJAVU + "DejaVuSans-Bold.ttf", FontManager.getLinuxFontManager().getFontPath("DejaVu Sans Bold"));
        assertEquals(DEJAVU + "DejaVuSerif.ttf", FontManager.getLinuxFontManager(true, "dejavu").getFontPath("DejaVu Serif"));

        // only .ttf and .otf files (any case) that hold a TrueType font are listed
        Files.copy(Path.of(DEJAVU + "DejaVuSansMono.ttf"), dir.resolve("mono.TTF"));
        // The sans copy has a .txt extension, so it is skipped despite valid content, and DejaVu
        // Sans then has no path.
        Files.copy(Path.of(DEJAVU + "DejaVuSans.ttf"), dir.resolve("sans.txt"));
        // 64 zero bytes under an .otf name pass the extension check but hold no TrueType font, so
        // they are left out too.
        Files.write(dir.resolve("broken.otf"), new byte[64]);
        FontManager fonts = new FontManager(true, dir.toString());
        // Only the mono font from the upper-case .TTF file is found.
        assertEquals(List.of("DejaVu Sans Mono"), fonts.rebuildFontList());
        assertEquals(dir.resolve("mono.TTF").toString(), fonts.getFontPath("DejaVu Sans Mono"));
        assertNull(fonts.getFontPath("DejaVu Sans"));
    }

    @Test
    void describesAFontFile() {
        FontInfo info = new TTFontInfoProvider().getInfo(DEJAVU + "DejaVuSans-Bold.ttf");
        assertEquals("DejaVu Sans Bold", info.getFullName());
        assertEquals("DejaVu Sans", info.getFamily());
        assertEquals("Bold", info.getSubFamily());
        assertEquals("DejaVuSans-Bold", info.getEmbeddingName());
        assertEquals(FontSpecies.TRUE_TYPE, info.getSpecies());
        assertTrue(info.getPath().endsWith("DejaVuSans-Bold.ttf"));
        // A missing file yields null rather than an exception.
        assertNull(new TTFontInfoProvider().getInfo(DEJAVU + "missing.ttf"));
    }
}
