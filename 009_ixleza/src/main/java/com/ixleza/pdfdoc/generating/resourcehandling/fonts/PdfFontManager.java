package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * The fonts of a document, by name; the 14 standard fonts are always there under their own names.
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
    @Override
    public PdfFontResource get(String name) {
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
        if (!contains(fontName)) {
            throw new FileNotFoundException(fontName);
        }
        return fontName;
    }
}
