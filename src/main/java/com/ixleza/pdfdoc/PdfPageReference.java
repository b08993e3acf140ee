package com.ixleza.pdfdoc;

/**
 * A reference to a page of a document.
 */
public abstract class PdfPageReference {
    /**
     * Lets callers branch on the kind of reference without instanceof checks.
     */
    public abstract PdfPageReferenceType getReferenceType();
}
