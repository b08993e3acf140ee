package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * Signs a PDF document: its page count and repair options.
 */
public abstract class PdfDocumentSigner {
    public abstract int getPageCount();

    public abstract RepairOptions getRepairOptions();
}
