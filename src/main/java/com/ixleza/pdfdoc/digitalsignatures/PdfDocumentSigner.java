package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfDocument;

/**
 * Signs a PDF document. Here only what the repair context needs of it: the document it signs.
 */
public class PdfDocumentSigner {
    /**
     * The document being signed, fixed for the lifetime of the signer.
     */
    private final PdfDocument document;

    public PdfDocumentSigner(PdfDocument document) {
        this.document = document;
    }

    public final PdfDocument getDocument() {
        return document;
    }
}
