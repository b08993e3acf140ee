package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A colour space written as an object of its own.
 */
@AtalaInternal
public interface PdfColorSpace {
    /**
     * For PatternColorSpace these are the underlying space's components.
     */
    int getComponents();

    ColorSpaceType getColorSpace();

    void initializeFromPdfDictionary(DelayableObject dict);
}
