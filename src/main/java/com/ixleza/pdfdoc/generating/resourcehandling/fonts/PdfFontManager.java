package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.pdfdoc.FontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The fonts of a document, by name; the 14 standard fonts are always there under their own names, and the
 * TrueType fonts of the system font folders are added by their names.
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
    @Override
    public PdfFontResource get(String name) {
        // A name in PdfStandardFontResource.NAMES that is missing from the map is made and added
        // on first lookup. A standard font therefore needs no adding, and it comes back after
        // being removed.
        PdfFontResource font = super.get(name);
        if (font == null && Arrays.asList(PdfStandardFontResource.NAMES).contains(name)) {
            font = new PdfStandardFontResource(name);
            add(name, font);
        }
        return font;
    }

    /**
     * Makes a font known by its name available; returns the name of its resource.
     *
     * @throws IOException no font of that name is found.
     */
    public String addFromFontName(String fontName) throws IOException {
        // Known names return at once without touching the file system. Through get, these include
        // the standard fonts.
        if (contains(fontName)) {
            return fontName;
        }
        // Only fonts this lookup finds can be added by name; a null path means nothing matched.
        String path = FontManager.getLinuxFontManager().getFontPath(fontName);
        if (path == null) {
            throw new FileNotFoundException(fontName);
        }
        return addFromFile(path);
    }

    /**
     * Adds the TrueType font of a file, to be embedded; returns the name of its resource, the font's full name.
     *
     * @throws IOException the file is not a TrueType font, or cannot be read.
     */
    public String addFromFile(String path) throws IOException {
        FontInfo info = new TTFontInfoProvider().getInfo(path);
        if (info == null) {
            throw new FileNotFoundException(path);
        }
        // The resource is keyed by the font's full name, so a later file with the same full name
        // replaces the earlier one. The whole file is read into memory.
        return add(info.getFullName(), new PdfTTFontResource(info.getEmbeddingName(), Files.readAllBytes(Paths.get(path))));
    }
}
