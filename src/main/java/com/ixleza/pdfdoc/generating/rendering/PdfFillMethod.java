package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule deciding which areas of a path are inside it.
 */
public enum PdfFillMethod {
    /**
     * Nonzero winding fills by crossing direction; even-odd alternates fill for nested or
     * overlapping parts.
     */
    NON_ZERO_WINDING, EVEN_ODD
}
