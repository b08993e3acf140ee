/*
 * Holds two name trees of the name dictionary, named destinations and JavaScript. Each is null
 * until set and is read back through a getter marked as a PDF property with its own version.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The catalog's name dictionary (/Names): the named destinations and the document-level JavaScript.
 */
@AtalaInternal
public class NameDictionary extends DelayableObject {
    private PdfNameTree dests;
    private PdfNameTree javaScript;

    @PdfProperty(flags = 4, version = 1.2)
    public final PdfNameTree getDests() {
        return dests;
    }

    public final void setDests(PdfNameTree value) {
        dests = value;
    }

    @PdfProperty(flags = 4, version = 1.3)
    public final PdfNameTree getJavaScript() {
        return javaScript;
    }

    public final void setJavaScript(PdfNameTree value) {
        javaScript = value;
    }
}
