package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;

/**
 * The page count and repair options of a document signer.
 */
class SignerImpl extends RepairImpl {
    SignerImpl(PdfDocumentSigner doc) {
        super(doc::getPageCount, doc::getRepairOptions);
    }
}
