package com.ixleza.pdfdoc;

/**
 * How a page reference names its page.
 */
public enum PdfPageReferenceType {
    /**
     * The only kind, returned by PdfIndexedPageReference.
     */
    INDEXED
}
