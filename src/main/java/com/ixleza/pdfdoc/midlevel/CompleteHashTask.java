package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Signs a document once it has been written to its end: the signature dictionary then digests its byte
 * range and puts the signature in place.
 */
@AtalaInternal
public class CompleteHashTask implements Task<PdfDocumentWriter> {
    private final PdfSignatureDictionary signatureDictionary;

    public CompleteHashTask(PdfSignatureDictionary signatureDictionary) {
        this.signatureDictionary = signatureDictionary;
    }

    @Override
    public boolean task(CloneServices workspace, TaskArgs<PdfDocumentWriter> args) {
        // Any other phase is declined with false. The byte range can only be digested once the
        // file is written to its end.
        if (args.eventType != TaskPhase.END_EOF) {
            return false;
        }
        try {
            // The memo is the writer whose output the signature covers.
            signatureDictionary.completeWritingHash(args.memo);
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
        return true;
    }
}
