/*
 * Maps the one intent to and from its /IT name. fromMLIntent returns FREE_TEXT only for an exact
 * "FreeText" and null for any other name, including null.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * What a markup annotation is meant for (/IT).
 */
public enum AnnotationIntent {
    FREE_TEXT("FreeText");

    private final String mlName;

    AnnotationIntent(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public String toMLIntent() {
        return mlName;
    }

    @AtalaInternal
    public static AnnotationIntent fromMLIntent(String mlName) {
        return FREE_TEXT.mlName.equals(mlName) ? FREE_TEXT : null;
    }
}
