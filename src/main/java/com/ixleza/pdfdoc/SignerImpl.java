package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;

/**
 * The repair view of a {@link PdfDocumentSigner}: that of the document it signs.
 */
class SignerImpl extends PdfDocumentImpl {
    SignerImpl(PdfDocumentSigner signer) {
        // Reads the signer's document once; the signer itself is not kept.
        super(signer.getDocument());
    }
}
