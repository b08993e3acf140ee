package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A file specification: the file system (/FS) and the file name or URL (/F).
 */
@AtalaInternal
public class FileSpecification extends DelayableObject {
    /**
     * Both values are stored as given; null is accepted and the name or URL is not checked.
     */
    private String fileSystem;
    private String file;

    @PdfProperty(flags = 12)
    public final String getFS() {
        return fileSystem;
    }

    public final void setFS(String value) {
        fileSystem = value;
    }

    @PdfProperty(flags = 4)
    public final String getF() {
        return file;
    }

    public final void setF(String value) {
        file = value;
    }
}
