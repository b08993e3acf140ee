package com.ixleza.pdfdoc;

/**
 * The style of a bookmark's text.
 */
public enum FontStyle {
    /**
     * Style flags of a bookmark's text. PdfBookmark maps them to outline flags.
     */
    BOLD, ITALIC
}
