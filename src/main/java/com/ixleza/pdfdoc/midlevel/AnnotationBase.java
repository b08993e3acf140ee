/*
 * Holds the entries that annotations share and exposes them through getter and setter pairs, with
 * the getters marked by @PdfProperty. Until they are set, the subtype, contents and border style
 * are null, the rectangle is all zeros and the flag set is empty. The type is fixed as Annot and
 * has no setter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.util.EnumSet;

/**
 * The entries every annotation has: its kind, its rectangle on the page and its text.
 */
@AtalaInternal
public class AnnotationBase extends DelayableObject {
    private AnnotationSubtype subtype;
    private Rectangle2D.Float rect = new Rectangle2D.Float();
    private String contents;
    private EnumSet<AnnotationFlag> flags = EnumSet.noneOf(AnnotationFlag.class);
    private MLBorderStyleDictionary borderStyle;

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

    /**
     * Sets the same field as setSubtype, so whichever is called later wins.
     */
    public final void setAnnotSubType(AnnotationSubtype value) {
        subtype = value;
    }

    @PdfProperty
    public final Rectangle2D.Float getRect() {
        // Returns the stored rectangle itself rather than a copy, so changing it changes the
        // annotation.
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

    @PdfProperty(flags = 516, elementClass = AnnotationFlag.class)
    public final EnumSet<AnnotationFlag> getF() {
        // Returns the live flag set, so adding a flag to the result sets that flag on the
        // annotation.
        return flags;
    }

    public final void setF(EnumSet<AnnotationFlag> value) {
        flags = value;
    }

    /**
     * Returns a new empty set on each call, which matches the initial value of the flags.
     */
    public static EnumSet<AnnotationFlag> defaultF() {
        return EnumSet.noneOf(AnnotationFlag.class);
    }

    @PdfProperty(flags = 4, version = 1.2)
    public final MLBorderStyleDictionary getBS() {
        return borderStyle;
    }

    public final void setBS(MLBorderStyleDictionary value) {
        borderStyle = value;
    }
}
