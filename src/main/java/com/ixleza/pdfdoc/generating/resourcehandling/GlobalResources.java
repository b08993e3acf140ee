/*
 * Holds one manager for each kind of document-wide resource: fonts, images, templates and colour
 * spaces. Each manager is created with this object and never replaced, so everyone holding the
 * object sees the same named resources.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/**
 * The resources of a document, by name: fonts, images, templates and colour spaces.
 */
public class GlobalResources {
    /**
     * Final and created here, so each getter always returns the same live manager.
     */
    private final PdfFontManager fonts = new PdfFontManager();
    private final PdfImageManager images = new PdfImageManager();
    private final PdfTemplateManager templates = new PdfTemplateManager();
    private final PdfColorSpaceManager colorSpaces = new PdfColorSpaceManager();

    public final PdfFontManager getFonts() {
        return fonts;
    }

    public final PdfImageManager getImages() {
        return images;
    }

    public final PdfTemplateManager getTemplates() {
        return templates;
    }

    public final PdfColorSpaceManager getColorSpaces() {
        return colorSpaces;
    }
}
