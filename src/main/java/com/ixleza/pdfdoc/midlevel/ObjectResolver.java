package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Looks up the object (usually a procedure) that stands for a word of PDF syntax.
 */
@AtalaInternal
public interface ObjectResolver {
    /**
     * The word is passed as its text; what comes back for an unknown word is up to the
     * implementation.
     */
    PdfObject get(String word);
}
