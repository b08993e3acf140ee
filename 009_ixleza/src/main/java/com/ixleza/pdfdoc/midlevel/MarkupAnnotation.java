package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An annotation with an author (/T).
 */
@AtalaInternal
public class MarkupAnnotation extends AnnotationBase {
    private String title;

    @PdfProperty(flags = 4)
    public final String getT() {
        return title;
    }

    public final void setT(String value) {
        title = value;
    }
}
