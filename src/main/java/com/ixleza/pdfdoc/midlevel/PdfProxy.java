package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Stands for a page of a document that is read only when it is first used.
 */
@AtalaInternal
public class PdfProxy extends PdfPage {
    private final PdfDocument document;
    private final XrefEntry entry;

    public PdfProxy(PdfDocument document, XrefEntry entry) {
        this.document = document;
        this.entry = entry;
    }

    public final PdfPage getPage() {
        // Looks the page up in the document on every call; the proxy keeps no reference to it.
        return (PdfPage) document.getObject(entry.getID(), entry.getGeneration(), PdfPage.class);
    }

    @Override
    public Object getResourceClass(ResourceType type) {
        // Resource lookups go through the loaded page, so they read it on first use.
        return getPage().getResourceClass(type);
    }

    @Override
    public Object getResource(ResourceType type, String name) {
        return getPage().getResource(type, name);
    }
}
