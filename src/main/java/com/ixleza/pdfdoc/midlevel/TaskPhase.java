package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The points of writing a document at which deferred tasks run.
 */
@AtalaInternal
public enum TaskPhase {
    /**
     * A task that returns false is run again at a later one of these phases.
     */
    CATALOG_COMPLETE, END_EOF
}
