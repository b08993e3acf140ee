package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The flags of an annotation (/F), bit n for the constant of ordinal n.
 */
@AtalaInternal
public enum AnnotationFlag {
    /**
     * Add new constants at the end so the ordinals of existing ones stay unchanged.
     */
    INVISIBLE, HIDDEN, PRINT, NO_ZOOM, NO_ROTATE, NO_VIEW, READ_ONLY, LOCKED
}
