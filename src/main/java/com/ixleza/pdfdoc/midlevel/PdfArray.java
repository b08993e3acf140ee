/*
 * Holds the items of a parsed PDF array in their order; get throws for an index outside 0 to
 * length() - 1, as Java arrays do.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed array.
 */
@AtalaInternal
public class PdfArray extends PdfObject {
    private final PdfObject[] items;

    public PdfArray(PdfObject[] items) {
        this.items = items;
    }

    public final int length() {
        return items.length;
    }

    public final PdfObject get(int index) {
        return items[index];
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.ARRAY;
    }
}
