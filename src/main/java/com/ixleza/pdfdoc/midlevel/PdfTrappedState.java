package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Trapped entry of the document information: /True, /False, /Unknown, or NONE when absent.
 */
@AtalaInternal
public enum PdfTrappedState {
    TRUE, FALSE, NONE, UNKNOWN
}
