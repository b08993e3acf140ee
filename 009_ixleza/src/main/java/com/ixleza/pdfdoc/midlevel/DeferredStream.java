package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A content stream built up before it is written; the writer keys its reference on the stream it builds.
 */
@AtalaInternal
public class DeferredStream {
    private final PdfStream deferredStream = new PdfStream();

    public final PdfStream getDeferredStream() {
        return deferredStream;
    }
}
