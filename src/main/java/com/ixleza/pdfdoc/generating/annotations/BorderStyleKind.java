/*
 * Maps each border kind to its one-letter mid-level style name and back.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * The kind of a border: solid, dashed, beveled, inset or underlined.
 */
public enum BorderStyleKind {
    SOLID("S"), DASHED("D"), BEVELED("B"), INSET("I"), UNDERLINE("U");

    private final String mlName;

    BorderStyleKind(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public String toMLBorderStyle() {
        return mlName;
    }

    @AtalaInternal
    public static BorderStyleKind fromMLBorderStyle(String mlName) {
        // Searches the five kinds in order; a null or unknown name matches none of them and falls
        // through to SOLID.
        for (BorderStyleKind kind : values()) {
            if (kind.mlName.equals(mlName)) {
                return kind;
            }
        }
        return SOLID;
    }
}
