package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * The page count and repair options of a PDF document.
 */
class PdfDocumentImpl extends RepairImpl {
    private final PdfDocument doc;

    PdfDocumentImpl(PdfDocument doc) {
        this.doc = doc;
    }

    @Override
    int getPageCount() {
        return doc.getPageCount();
    }

    @Override
    RepairOptions getRepairOptions() {
        return doc.getRepairOptions();
    }
}
