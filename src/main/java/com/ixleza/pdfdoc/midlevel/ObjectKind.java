package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Type of a dictionary.
 */
@AtalaInternal
public enum ObjectKind {
    /**
     * Only three /Type values have a constant; a dictionary of any other /Type matches none.
     */
    ACTION,
    SIG_REF,
    X_OBJECT
}
