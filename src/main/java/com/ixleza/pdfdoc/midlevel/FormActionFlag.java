package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The flags of a reset-form or submit-form action (/Flags), bit 1 first.
 */
@AtalaInternal
public enum FormActionFlag {
    /**
     * Declaration order follows the bit order, so inserting or reordering constants changes which
     * bit each one means.
     */
    INCLUDE_EXCLUDE, INCLUDE_NO_VALUE_FIELDS, EXPORT_FORMAT, GET_METHOD
}
