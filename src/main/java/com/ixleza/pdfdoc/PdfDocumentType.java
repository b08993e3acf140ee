package com.ixleza.pdfdoc;

/**
 * The kind of PDF document written: plain PDF, or PDF/A-1b, which stays at PDF 1.4.
 */
public enum PdfDocumentType {
    /**
     * Only these two kinds exist, so a switch over them needs just two cases.
     */
    PDF, PDF_A_1B
}
