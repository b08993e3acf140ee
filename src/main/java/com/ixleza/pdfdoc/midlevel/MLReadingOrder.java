package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The reading order of text: left to right or right to left.
 */
@AtalaInternal
public enum MLReadingOrder {
    /**
     * The names are spelled as the PDF Direction names L2R and R2L.
     */
    L2R, R2L
}
