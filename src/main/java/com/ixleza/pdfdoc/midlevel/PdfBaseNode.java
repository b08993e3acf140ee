package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An action or dictionary whose /D entry holds a destination: a go-to action.
 */
@AtalaInternal
public class PdfBaseNode extends Action {
    private PdfDestination destination;

    /**
     * PageCatalogListener reads this without a null check, so a memo's action needs it set.
     */
    @PdfProperty(flags = 4)
    public final PdfDestination getD() {
        return destination;
    }

    public final void setD(PdfDestination value) {
        destination = value;
    }
}
