package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * What a {@link PdfRepairContext} needs of the document it repairs.
 */
abstract class RepairImpl {
    /**
     * Each subclass adapts one document kind chosen by PdfRepairContext.
     */
    abstract int getPageCount();

    abstract RepairOptions getRepairOptions();
}
