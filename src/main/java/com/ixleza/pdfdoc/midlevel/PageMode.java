package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a viewer shows beside the pages; toString() gives the PDF name.
 */
@AtalaInternal
public enum PageMode {
    /**
     * toString() gives the case-sensitive PDF name, so name() and toString() differ, e.g. USE_OC
     * and "UseOC".
     */
    USE_NONE("UseNone"), USE_OUTLINES("UseOutlines"), USE_THUMBS("UseThumbs"), FULL_SCREEN("FullScreen"),
    USE_OC("UseOC"), USE_ATTACHMENTS("UseAttachments");

    private final String pdfName;

    PageMode(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
