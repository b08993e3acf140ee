/*
 * Holds a border style whose fields start at the same values the defaultW and defaultS methods
 * return: width 1 and style "S".
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.products.AtalaInternal;

/**
 * The border style of an annotation (/BS): its width, style name and dash array.
 */
@AtalaInternal
public class MLBorderStyleDictionary extends DelayableObject {
    private double width = 1;
    private String style = "S";
    /**
     * Starts as an empty ObjectList, not null.
     */
    private ObjectList dashes = new ObjectList();

    @PdfProperty(flags = 4)
    public final double getW() {
        return width;
    }

    public final void setW(double value) {
        width = value;
    }

    /**
     * Returns a boxed Double, while the field is a primitive double.
     */
    public static Double defaultW() {
        return 1d;
    }

    @PdfProperty(flags = 12)
    public final String getS() {
        return style;
    }

    public final void setS(String value) {
        style = value;
    }

    public static String defaultS() {
        return "S";
    }

    @PdfProperty(flags = 4)
    public final ObjectList getD() {
        return dashes;
    }

    public final void setD(ObjectList value) {
        dashes = value;
    }
}
