package com.ixleza.pdfdoc;

/**
 * The page count and repair options of a PDF document.
 */
class PdfDocumentImpl extends RepairImpl {
    PdfDocumentImpl(PdfDocument doc) {
        super(doc::getPageCount, doc::getRepairOptions);
    }
}
