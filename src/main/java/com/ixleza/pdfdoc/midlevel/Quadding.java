package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The justification of a field's text (/Q), written as its number.
 */
@AtalaInternal
public enum Quadding {
    /**
     * Reordering these constants changes each one's ordinal, which is 0, 1 and 2 in the order
     * listed.
     */
    LEFT_JUSTIFIED, CENTERED, RIGHT_JUSTIFIED
}
