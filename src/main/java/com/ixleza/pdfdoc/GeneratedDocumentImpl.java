package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * The repair view of a {@link PdfGeneratedDocument}, which is repaired with the default options.
 */
class GeneratedDocumentImpl extends RepairImpl {
    private final PdfGeneratedDocument doc;
    /**
     * One options object per wrapper, with default settings. The same instance is returned every
     * time, so changes to it persist.
     */
    private final RepairOptions options = new RepairOptions();

    GeneratedDocumentImpl(PdfGeneratedDocument doc) {
        this.doc = doc;
    }

    int getPageCount() {
        // Counts the pages as they are now, not as they were when wrapped.
        return doc.getPages().size();
    }

    RepairOptions getRepairOptions() {
        return options;
    }
}
