package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a widget is highlighted when clicked (/H): none, invert, outline, push, toggle.
 */
@AtalaInternal
public enum HighlightMode {
    /**
     * Same order as the description above: none, invert, outline, push, toggle.
     */
    N, I, O, P, T
}
