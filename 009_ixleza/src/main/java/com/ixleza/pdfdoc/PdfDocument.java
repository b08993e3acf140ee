package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A PDF document: its page count and repair options.
 */
public abstract class PdfDocument {
    public abstract int getPageCount();

    public abstract RepairOptions getRepairOptions();
}
