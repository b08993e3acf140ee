package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * The page count and repair options of a document signer.
 */
class SignerImpl extends RepairImpl {
    private final PdfDocumentSigner doc;

    SignerImpl(PdfDocumentSigner doc) {
        this.doc = doc;
    }

    @Override
    int getPageCount() {
        return doc.getPageCount();
    }

    @Override
    RepairOptions getRepairOptions() {
        return doc.getRepairOptions();
    }
}
