/*
 * Gives a repair context the page count and repair options of a wrapped PdfDocument by reading
 * them from it on each call.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * The repair view of a {@link PdfDocument}.
 */
class PdfDocumentImpl extends RepairImpl {
    private final PdfDocument doc;

    PdfDocumentImpl(PdfDocument doc) {
        this.doc = doc;
    }

    int getPageCount() {
        return doc.getPages().size();
    }

    RepairOptions getRepairOptions() {
        return doc.getRepairOptions();
    }
}
