package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object with a /Resources dictionary of its own.
 */
@AtalaInternal
public interface ResourceHolder {
    /**
     * Returns this object's own resources dictionary, not one inherited from elsewhere.
     */
    PdfResources getResources();
}
