package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;

/**
 * A renderable whose content stream is already made.
 */
public interface ContentRenderable {
    /**
     * The finished content stream, used as it is.
     */
    StoredStream getContent();
}
