package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kind of an annotation (/Subtype).
 */
@AtalaInternal
public enum AnnotationSubtype {
    /**
     * Only these annotation kinds have a constant in this enum.
     */
    TEXT, STAMP, SQUARE, CIRCLE, SOUND, WIDGET, CARET, FREE_TEXT
}
