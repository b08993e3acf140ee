package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

/**
 * The page an annotation is projected onto, and the resources the page brought from an imported PDF.
 */
@AtalaInternal
public class RenderingContext {
    private final PdfPage proxy;
    private final ImportResourceInfo pageImportResourceInfo;

    /**
     * Neither argument is checked for null; both are returned as given.
     */
    public RenderingContext(PdfPage proxy, ImportResourceInfo pageImportResourceInfo) {
        this.proxy = proxy;
        this.pageImportResourceInfo = pageImportResourceInfo;
    }

    /** The page, or the proxy standing for it. */
    public final PdfPage getProxy() {
        return proxy;
    }

    public final ImportResourceInfo getPageImportResourceInfo() {
        return pageImportResourceInfo;
    }
}
