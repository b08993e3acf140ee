package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

/**
 * The document catalog (/Root): the page tree and the document-wide settings.
 */
@AtalaInternal
public class PdfDocument2 extends DelayableObject {
    private PdfPageTree pages = new PdfPageTree();
    private ViewerPreferences viewerPreferences;
    private BaseUriSettings uri;
    private PermissionsDictionary perms;
    private OutputIntentList outputIntents;
    private XmpMetadata metadata;

    @PdfProperty(flags = 8)
    public String getType() {
        return "Catalog";
    }

    @PdfProperty(flags = 1)
    public final PdfPageTree getPages() {
        return pages;
    }

    public final void setPages(PdfPageTree value) {
        pages = value;
    }

    @PdfProperty(flags = 4, version = 1.2)
    public final ViewerPreferences getViewerPreferences() {
        return viewerPreferences;
    }

    public final void setViewerPreferences(ViewerPreferences value) {
        viewerPreferences = value;
    }

    /** The base of the relative URIs of the document. */
    @PdfProperty(flags = 4, version = 1.1)
    public final BaseUriSettings getURI() {
        return uri;
    }

    public final void setURI(BaseUriSettings value) {
        uri = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final PermissionsDictionary getPerms() {
        return perms;
    }

    public final void setPerms(PermissionsDictionary value) {
        perms = value;
    }

    public final OutputIntentList getOutputIntents() {
        return outputIntents;
    }

    public final void setOutputIntents(OutputIntentList value) {
        outputIntents = value;
    }

    public final XmpMetadata getMetadata() {
        return metadata;
    }

    public final void setMetadata(XmpMetadata value) {
        metadata = value;
    }
}
