/*
 * Looks up a page by zero-based index among the kids of the catalog's page tree and assigns it to
 * the target destination.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * Sets the page of a destination given by page number, from the catalog's pages.
 */
@AtalaInternal
public class DestinationResolver {
    private final PdfDocument2 catalog;
    private final int pageIndex;
    private final PdfDestination target;

    public DestinationResolver(PdfDestination destination, PdfDocument2 catalog, int pageIndex, PdfDocument doc,
            PdfDestination target) {
        this.catalog = catalog;
        this.pageIndex = pageIndex;
        this.target = target;
    }

    public void run() {
        List<PdfPage> kids = catalog.getPages().getKids();
        // An index below zero or past the last kid leaves the target's page untouched; with three
        // kids, index 3 is skipped.
        if (pageIndex >= 0 && pageIndex < kids.size()) {
            target.setPage(kids.get(pageIndex));
        }
    }
}
