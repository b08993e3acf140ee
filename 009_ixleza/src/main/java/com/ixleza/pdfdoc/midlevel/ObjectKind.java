package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Type names of the written dictionaries.
 */
@AtalaInternal
public enum ObjectKind {
    SIG_REF
}
