package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The state of a document being repaired, handed to its repair mechanisms.
 */
@AtalaInternal
public class RepairState {
}
