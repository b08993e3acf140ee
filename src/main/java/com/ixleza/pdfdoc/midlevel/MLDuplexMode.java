package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a printer prints both sides of the paper.
 */
@AtalaInternal
public enum MLDuplexMode {
    /**
     * The two duplex modes differ only in the paper edge the sheet is flipped about.
     */
    SIMPLEX, DUPLEX_FLIP_SHORT_EDGE, DUPLEX_FLIP_LONG_EDGE
}
