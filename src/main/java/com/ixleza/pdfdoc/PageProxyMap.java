package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * The pages of a document being written, found by page reference.
 */
@AtalaInternal
public class PageProxyMap {
    private final List<PdfPage> pages;

    public PageProxyMap(List<PdfPage> pages) {
        // Keeps the list itself, so pages added later are found.
        this.pages = pages;
    }

    /** The page a reference names, or null if there is no such page. */
    public PdfPage get(PdfPageReference reference) {
        // Only indexed references resolve. Any other kind gives null.
        PdfIndexedPageReference indexed = ReflectionHelper.as(reference, PdfIndexedPageReference.class);
        // An index at or past the end gives null. For example, index 3 with 3 pages.
        return indexed != null && indexed.getPageIndex() < pages.size() ? pages.get(indexed.getPageIndex()) : null;
    }
}
