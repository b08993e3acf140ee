package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * The entries every annotation has: its kind, its rectangle on the page and its text.
 */
@AtalaInternal
public class AnnotationBase extends DelayableObject {
    private AnnotationSubtype subtype;
    private Rectangle2D.Float rect = new Rectangle2D.Float();
    private String contents;

    @PdfProperty(flags = 8)
    public String getType() {
        return "Annot";
    }

    @PdfProperty
    public final AnnotationSubtype getSubtype() {
        return subtype;
    }

    public final void setSubtype(AnnotationSubtype value) {
        subtype = value;
    }

    public final void setAnnotSubType(AnnotationSubtype value) {
        subtype = value;
    }

    @PdfProperty
    public final Rectangle2D.Float getRect() {
        return rect;
    }

    public final void setRect(Rectangle2D.Float value) {
        rect = value;
    }

    @PdfProperty(flags = 4)
    public final String getContents() {
        return contents;
    }

    public final void setContents(String value) {
        contents = value;
    }
}
