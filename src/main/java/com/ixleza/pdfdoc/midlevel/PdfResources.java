package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A /Resources dictionary: the procedure sets, and the resource classes (Font, XObject, ColorSpace) as extra
 * entries.
 */
@AtalaInternal
public class PdfResources extends DelayableObject {
    /**
     * Starts empty rather than null; flag 4 leaves it unwritten when unset or default.
     */
    private BooleanFlags procSet = new BooleanFlags();

    @PdfProperty(flags = 4)
    public final BooleanFlags getProcSet() {
        return procSet;
    }

    public final void setProcSet(BooleanFlags value) {
        procSet = value;
    }
}
