package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

/**
 * The page count and repair options of a generated document.
 */
class GeneratedDocumentImpl extends RepairImpl {
    GeneratedDocumentImpl(PdfGeneratedDocument doc) {
        super(doc::getPageCount, doc::getRepairOptions);
    }
}
