/*
 * A markup annotation whose constructor sets its subtype to CARET and whose symbol starts at
 * "None", the value defaultSy returns.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A caret annotation: its symbol (/Sy) and the caret's inset in its rectangle (/RD).
 */
@AtalaInternal
public class MLCaretAnnotation extends MarkupAnnotation {
    private String symbol = "None";
    /**
     * Null until setRD is called; nothing here checks its length.
     */
    private double[] rectDifferences;

    public MLCaretAnnotation() {
        setSubtype(AnnotationSubtype.CARET);
    }

    @PdfProperty(flags = 12, version = 1.5)
    public final String getSy() {
        return symbol;
    }

    public final void setSy(String value) {
        symbol = value;
    }

    public static String defaultSy() {
        return "None";
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final double[] getRD() {
        return rectDifferences;
    }

    public final void setRD(double[] value) {
        rectDifferences = value;
    }
}
