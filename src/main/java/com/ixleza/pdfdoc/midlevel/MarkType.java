package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a mark on the operand stack opens.
 */
@AtalaInternal
public enum MarkType {
    /**
     * The marks opened by <<, [ and { in that order.
     */
    DICTIONARY, ARRAY, PROC
}
