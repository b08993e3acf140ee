package com.ixleza.pdfdoc;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of a {@link PdfDocument}, read from the stream of its source file.
 */
public class PdfPage extends BasePage {
    /**
     * The owning document, fixed for the life of the page.
     */
    private final PdfDocument parent;
    /**
     * Not final: setStream may replace it after construction.
     */
    private ImageInputStream stream;

    public PdfPage(PdfDocument parent, ImageInputStream stream) {
        this.parent = parent;
        this.stream = stream;
    }

    public final PdfDocument getParent() {
        return parent;
    }

    public final ImageInputStream getStream() {
        return stream;
    }

    public final void setStream(ImageInputStream value) {
        stream = value;
    }
}
