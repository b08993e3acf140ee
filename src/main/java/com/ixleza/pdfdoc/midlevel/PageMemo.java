package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object of a page that holds an action (/A), written once the catalog is complete.
 */
@AtalaInternal
public class PageMemo extends DelayableObject {
    /**
     * Set to null by PageCatalogListener when the destination page was not written.
     */
    private Action action;

    @PdfProperty(flags = 4)
    public final Action getA() {
        return action;
    }

    public final void setA(Action value) {
        action = value;
    }
}
