package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/**
 * The resources of a document, by name: fonts, images, templates and colour spaces.
 */
public class GlobalResources {
    private final PdfFontManager fonts = new PdfFontManager();
    private final PdfResourceManager<PdfImageResource> images = new PdfResourceManager<PdfImageResource>();
    private final PdfTemplateManager templates = new PdfTemplateManager();
    private final PdfResourceManager<PdfColorSpaceResource> colorSpaces =
            new PdfResourceManager<PdfColorSpaceResource>();

    public final PdfFontManager getFonts() {
        return fonts;
    }

    public final PdfResourceManager<PdfImageResource> getImages() {
        return images;
    }

    public final PdfTemplateManager getTemplates() {
        return templates;
    }

    public final PdfResourceManager<PdfColorSpaceResource> getColorSpaces() {
        return colorSpaces;
    }
}
