package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * The page count and repair options of a generated document.
 */
class GeneratedDocumentImpl extends RepairImpl {
    private final PdfGeneratedDocument doc;

    GeneratedDocumentImpl(PdfGeneratedDocument doc) {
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
