package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Group dictionary of a transparency group.
 */
@AtalaInternal
public class MLPdfGroupAttributes extends DelayableObject {
    /**
     * Holds a ColorSpaceType or any array object; both setters write this field, so the last call
     * wins.
     */
    private Object cs;
    /**
     * Both false until set.
     */
    private boolean i;
    private boolean k;

    @PdfProperty(flags = 8)
    public String getType() {
        return "Group";
    }

    @PdfProperty(flags = 8)
    public String getS() {
        return "Transparency";
    }

    /** The group's colour space: a device space, or a colour space array. */
    @PdfProperty(flags = 4)
    public final Object getCS() {
        return cs;
    }

    public final void setCS(ColorSpaceType value) {
        cs = value;
    }

    public final void setCSArray(Object value) {
        cs = value;
    }

    /** Isolated. */
    @PdfProperty(flags = 4)
    public final boolean getI() {
        return i;
    }

    public final void setI(boolean value) {
        i = value;
    }

    /** Knockout. */
    @PdfProperty(flags = 4)
    public final boolean getK() {
        return k;
    }

    public final void setK(boolean value) {
        k = value;
    }
}
