/*
 * Gives PdfLocalResourceManager its font hooks, with the font dictionary from makeMLFont as the
 * object and local names F1, F2, and so on. It also keeps one CharBitSet per local name, for
 * recording the characters written in that font.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceTracker;
import com.ixleza.pdfdoc.generating.utilities.CharBitSet;

import java.util.HashMap;

/**
 * The fonts a page or template uses, with the characters written in each.
 */
public class PdfLocalFontManager extends PdfLocalResourceManager<Object> {
    private final HashMap<String, CharBitSet> glyphUsage = new HashMap<String, CharBitSet>();

    public PdfLocalFontManager(ResourceTracker<Object> tracker) {
        super(tracker);
    }

    @Override
    protected Object makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources) {
        // The tracker keeps the result, so this runs once per font per document map. Font kinds
        // that do not override makeMLFont throw PdfException here.
        return globalResources.getFonts().get(resourceName).makeMLFont();
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources globalResources) {
        return globalResources.getFonts().contains(resourceName);
    }

    @Override
    protected String getPrefix() {
        return "F";
    }

    /** The characters written in a font, by its local name. */
    public CharBitSet getGlyphUsage(String localName) {
        // computeIfAbsent gives any local name an empty set the first time it is asked for, even a
        // name never issued, and later calls return that same set so callers can add to it.
        return glyphUsage.computeIfAbsent(localName, name -> new CharBitSet());
    }
}
