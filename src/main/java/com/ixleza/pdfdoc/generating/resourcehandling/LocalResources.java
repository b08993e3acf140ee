/*
 * Bundles four per-page managers, for fonts, images, templates and colour spaces, and gives each a
 * Tracker over the shared document map. Each manager asks its Tracker before making the PDF object
 * of a global resource, so an object made by one page is reused by every LocalResources built over
 * the same map. Tracker keys are the resource class name, a slash and the global name, so the four
 * kinds never collide in the one map. The import info is only held and handed out.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfLocalColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfLocalFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfFormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;

import java.util.HashMap;

/**
 * The resources a page or template uses, under its local names; the objects made for the global resources
 * are shared through the document's resource map.
 */
public class LocalResources {
    /**
     * Not copied: whatever the trackers store shows up in the caller's map and in every other
     * LocalResources sharing it.
     */
    private final HashMap<String, Object> documentResourceMap;
    private final ImportResourceInfo importResourceInfo;
    private final PdfLocalFontManager fonts;
    private final PdfLocalImageManager images;
    private final PdfLocalTemplateManager templates;
    private final PdfLocalColorSpaceManager colorSpaces;

    /**
     * @param documentResourceMap the objects the document has made, by resource class and global name.
     * @param importResourceInfo the resources brought from an imported PDF, or null.
     */
    public LocalResources(HashMap<String, Object> documentResourceMap, ImportResourceInfo importResourceInfo) {
        this.documentResourceMap = documentResourceMap;
        this.importResourceInfo = importResourceInfo;
        // Tracker is an inner class, so each tracker reads this instance's documentResourceMap
        // when it is called, not when it is built.
        fonts = new PdfLocalFontManager(new Tracker<Object>(PdfResourceClass.FONTS));
        images = new PdfLocalImageManager(new Tracker<PdfImageHolder>(PdfResourceClass.IMAGES));
        templates = new PdfLocalTemplateManager(new Tracker<PdfFormHolder>(PdfResourceClass.TEMPLATES));
        colorSpaces = new PdfLocalColorSpaceManager(new Tracker<Object>(PdfResourceClass.COLOR_SPACES));
    }

    public final HashMap<String, Object> getDocumentResourceMap() {
        return documentResourceMap;
    }

    public final ImportResourceInfo getImportResourceInfo() {
        return importResourceInfo;
    }

    public final PdfLocalFontManager getFonts() {
        return fonts;
    }

    public final PdfLocalImageManager getImages() {
        return images;
    }

    public final PdfLocalTemplateManager getTemplates() {
        return templates;
    }

    public final PdfLocalColorSpaceManager getColorSpaces() {
        return colorSpaces;
    }

    // the document's objects of one resource class
    private class Tracker<T> implements PdfResourceWriter<T> {
        private final PdfResourceClass resourceClass;

        Tracker(PdfResourceClass resourceClass) {
            this.resourceClass = resourceClass;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get(String globalName) {
            // The key uses the enum constant's name; for example IMAGES with "R0" gives
            // "IMAGES/R0". A null result tells PdfLocalResourceManager to make the object now. The
            // unchecked cast means a wrongly typed entry fails only where the caller uses it.
            return (T) documentResourceMap.get(resourceClass + "/" + globalName);
        }

        @Override
        public void put(String globalName, T mlObject) {
            // Replaces any object already stored under the same key.
            documentResourceMap.put(resourceClass + "/" + globalName, mlObject);
        }
    }
}
