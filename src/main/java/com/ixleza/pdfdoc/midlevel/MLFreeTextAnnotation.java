/*
 * Holds the entries of a free text annotation on top of the markup ones: appearance and style
 * strings, justification, border effect, an inset array and a callout line array. The constructor
 * fixes the subtype. Each other entry is a field with a getter marked as a PDF property and a
 * setter that stores the value as given, arrays included.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A free text annotation: its default appearance and style, justification, border effect, inset (/RD),
 * and callout line (/CL).
 */
@AtalaInternal
public class MLFreeTextAnnotation extends MarkupAnnotation {
    private String defaultAppearance;
    /**
     * Starts at the same value that defaultQ returns; change the two together so that a new
     * annotation still matches the default.
     */
    private Quadding quadding = Quadding.LEFT_JUSTIFIED;
    private String defaultStyle;
    private BorderEffect borderEffect;
    private double[] rectDifferences;
    private double[] calloutLine;

    /**
     * Every instance gets the free text subtype here, before any setter runs.
     */
    public MLFreeTextAnnotation() {
        setSubtype(AnnotationSubtype.FREE_TEXT);
    }

    @PdfProperty
    public final String getDA() {
        return defaultAppearance;
    }

    public final void setDA(String value) {
        defaultAppearance = value;
    }

    @PdfProperty(flags = 516, version = 1.4)
    public final Quadding getQ() {
        return quadding;
    }

    public final void setQ(Quadding value) {
        quadding = value;
    }

    public static Quadding defaultQ() {
        return Quadding.LEFT_JUSTIFIED;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final String getDS() {
        return defaultStyle;
    }

    public final void setDS(String value) {
        defaultStyle = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final BorderEffect getBE() {
        return borderEffect;
    }

    public final void setBE(BorderEffect value) {
        borderEffect = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final double[] getRD() {
        return rectDifferences;
    }

    public final void setRD(double[] value) {
        rectDifferences = value;
    }

    @PdfProperty(flags = 4, version = 1.6)
    public final double[] getCL() {
        return calloutLine;
    }

    public final void setCL(double[] value) {
        calloutLine = value;
    }
}
