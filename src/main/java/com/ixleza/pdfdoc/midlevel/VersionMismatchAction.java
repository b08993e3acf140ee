package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What the writer does with an entry of a later PDF version than the document's: refuse it, write it
 * anyway, or raise the version in the header.
 */
@AtalaInternal
public enum VersionMismatchAction {
    /**
     * Listed in the order of the class comment: refuse, write anyway, raise the version.
     */
    THROW, IGNORE, REWRITE
}
