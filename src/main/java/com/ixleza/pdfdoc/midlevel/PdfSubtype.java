package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Subtype of an XObject.
 */
@AtalaInternal
public enum PdfSubtype {
    /**
     * IMAGE is the only subtype this enum can name.
     */
    IMAGE
}
