package com.ixleza.pdfdoc.actions;

/**
 * The kind of a {@link PdfAction}.
 */
public enum PdfActionType {
    /**
     * Matches the two action kinds kept when reading from a document.
     */
    JAVA_SCRIPT, GO_TO_VIEW
}
