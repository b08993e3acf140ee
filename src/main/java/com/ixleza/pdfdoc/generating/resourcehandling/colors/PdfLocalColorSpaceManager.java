/*
 * Gives PdfLocalResourceManager its colour space hooks. The presence check and the object both
 * come from the global colour space manager; the object is the stored colour space itself, such as
 * an [/ICCBased stream] array. Local names run CS1, CS2, and so on, in the order the resources are
 * first asked for.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceTracker;

/**
 * The colour spaces a page or template uses.
 */
public class PdfLocalColorSpaceManager extends PdfLocalResourceManager<Object> {
    public PdfLocalColorSpaceManager(ResourceTracker<Object> tracker) {
        super(tracker);
    }

    @Override
    protected Object makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources) {
        // Runs only after hasResource has passed and the tracker held nothing, so get finds the
        // resource here.
        return globalResources.getColorSpaces().get(resourceName).getColorSpaceHolder().getColorSpace();
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources globalResources) {
        return globalResources.getColorSpaces().contains(resourceName);
    }

    @Override
    protected String getPrefix() {
        return "CS";
    }
}
