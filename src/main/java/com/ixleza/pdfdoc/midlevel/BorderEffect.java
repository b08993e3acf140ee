/*
 * Holds a border effect's style name and its intensity. The style starts as "S", matching
 * defaultS, and the intensity starts at 0 until setI changes it. Both are exposed through
 * @PdfProperty getters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The border effect of a square or circle annotation (/BE).
 */
@AtalaInternal
public class BorderEffect extends DelayableObject {
    private String style = "S";
    private double intensity;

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
    public final double getI() {
        return intensity;
    }

    public final void setI(double value) {
        intensity = value;
    }
}
