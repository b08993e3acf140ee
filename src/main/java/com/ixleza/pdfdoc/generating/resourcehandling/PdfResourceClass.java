package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The kinds of global resources.
 */
public enum PdfResourceClass {
    /**
     * The constant names form the keys of the document resource map, so renaming one changes those
     * keys.
     */
    FONTS, IMAGES, TEMPLATES, COLOR_SPACES
}
