/*
 * Stands for the null object and reports NULL as its type code.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The parsed null object.
 */
@AtalaInternal
public class PdfNull extends PdfObject {
    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NULL;
    }
}
