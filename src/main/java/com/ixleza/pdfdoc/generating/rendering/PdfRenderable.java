package com.ixleza.pdfdoc.generating.rendering;

/**
 * Something that draws itself on a page.
 */
public interface PdfRenderable {
    String getName();

    void setName(String name);

    /**
     * Draws this item onto the page of the renderer it is handed.
     */
    void render(PdfPageRenderer renderer);
}
