package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object that writes itself as PDF syntax.
 */
@AtalaInternal
public interface PdfWritable {
    /**
     * Writes the object: its definition "n g obj ... endobj" if the writer holds a reference for it,
     * otherwise the object itself where it stands.
     */
    void toStream(XrefEntry entry, PdfDocumentWriter writer);
}
