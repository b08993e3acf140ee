package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventListener;

/**
 * Receives the progress of a document's rendering.
 */
public interface RenderProgressEventListener extends EventListener {
    /**
     * Called for each progress report, including the final one where index equals count.
     */
    void renderProgressOccurred(RenderProgressEvent e);
}
