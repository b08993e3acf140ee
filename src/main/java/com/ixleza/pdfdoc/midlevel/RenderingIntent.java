package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Intent of an image; NONE leaves the entry out.
 */
@AtalaInternal
public enum RenderingIntent {
    /**
     * The only constant; per the type's comment it leaves /Intent out.
     */
    NONE
}
