package com.ixleza.pdfdoc.generating.rendering;

/**
 * A list of renderables that prepares the renderer before its items are drawn and restores it after.
 */
public interface PdfRenderableContainer {
    /** @return a state handed back to {@link #postRender}. */
    Object preRender(PdfPageRenderer renderer);

    /**
     * Pass back exactly the object preRender returned for the same renderer.
     */
    void postRender(PdfPageRenderer renderer, Object preRenderState);
}
