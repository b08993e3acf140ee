/*
 * Maps a caret's symbol to its mid-level name, "None" or "P", and back.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * The symbol drawn with a caret annotation.
 */
public enum CaretSymbol {
    NONE("None"), PARAGRAPH("P");

    private final String mlName;

    CaretSymbol(String mlName) {
        this.mlName = mlName;
    }

    @AtalaInternal
    public String toMLCaretSymbol() {
        return mlName;
    }

    @AtalaInternal
    public static CaretSymbol fromMLCaretSymbol(String mlName) {
        // Only "P" gives PARAGRAPH; null and any other name give NONE.
        return PARAGRAPH.mlName.equals(mlName) ? PARAGRAPH : NONE;
    }
}
