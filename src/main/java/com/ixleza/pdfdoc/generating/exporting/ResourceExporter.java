package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

/**
 * Puts a resource that something other than the content refers to, as a default appearance string its
 * font, among the resources of a page; the {@link ResourceAggregator} writes them with the page.
 */
public class ResourceExporter {
    public ResourceExporter(PdfDocumentWriter writer, DelayableObject resources, ImportResourceInfo importResourceInfo) {
    }

    /** The local name of a global font on the page. */
    public String aggregateFont(LocalResources localResources, GlobalResources globalResources, String fontName) {
        // globalResources lets the page's font set map fontName to a page-local name. The
        // ResourceAggregator later writes that name into the page's Font dictionary.
        return localResources.getFonts().localResourceNameForGlobalResource(fontName, globalResources);
    }
}
