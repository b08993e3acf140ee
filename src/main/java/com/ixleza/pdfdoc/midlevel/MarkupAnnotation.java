/*
 * Adds two string entries to the base annotation, a title and an intent, each stored as given by
 * its setter and read back through a getter marked as a PDF property.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An annotation with an author (/T) and an intent (/IT).
 */
@AtalaInternal
public class MarkupAnnotation extends AnnotationBase {
    private String title;
    private String intent;

    @PdfProperty(flags = 4)
    public final String getT() {
        return title;
    }

    public final void setT(String value) {
        title = value;
    }

    @PdfProperty(flags = 12, version = 1.6)
    public final String getIT() {
        return intent;
    }

    public final void setIT(String value) {
        intent = value;
    }
}
