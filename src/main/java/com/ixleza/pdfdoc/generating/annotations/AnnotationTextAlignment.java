/*
 * Converts alignment to and from Quadding by ordinal, so both enums must list left, center and
 * right in the same order. A missing quadding reads as LEFT.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Quadding;
import com.ixleza.products.AtalaInternal;

/**
 * How the text of an annotation is justified.
 */
public enum AnnotationTextAlignment {
    LEFT, CENTER, RIGHT;

    @AtalaInternal
    public Quadding toMLAnnotationQuadding() {
        return Quadding.values()[ordinal()];
    }

    @AtalaInternal
    public static AnnotationTextAlignment fromMLAnnotationQuadding(Quadding quadding) {
        return quadding == null ? LEFT : values()[quadding.ordinal()];
    }
}
