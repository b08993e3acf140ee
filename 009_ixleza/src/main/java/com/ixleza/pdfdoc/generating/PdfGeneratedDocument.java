package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A PDF document being made: its page count and repair options.
 */
public abstract class PdfGeneratedDocument {
    public abstract int getPageCount();

    public abstract RepairOptions getRepairOptions();
}
