package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The XMP metadata stream of a document, made to match its document information.
 */
@AtalaInternal
public class XmpMetadata extends PdfStream {
    /**
     * Null when the no-argument constructor is used.
     */
    private DocumentInformation information;

    public XmpMetadata() {
    }

    public XmpMetadata(DocumentInformation information) {
        this.information = information;
    }
}
