package com.ixleza.pdfdoc;

/**
 * Whether the document has been modified to include trapping information.
 */
public enum PdfTrapSetting {
    /**
     * NONE and UNKNOWN are kept as values distinct from TRUE and FALSE.
     */
    NONE, TRUE, FALSE, UNKNOWN
}
