package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Gives the output intent for the colour space a document is written in.
 */
@AtalaInternal
public interface OutputIntentProvider {
    /**
     * Called with the document's colour space; each provider chooses the matching intent.
     */
    OutputIntent provideIntent(ColorSpaceType colorSpace);
}
