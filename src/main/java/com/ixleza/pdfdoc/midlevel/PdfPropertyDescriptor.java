/*
 * Carries the write rules of one property, built from its annotation or copied from another
 * descriptor so that the copy's flags and default can change on their own.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a property is read and written: its {@link PdfProperty} flags and version, its default value and the
 * type of its list elements.
 */
@AtalaInternal
public class PdfPropertyDescriptor {
    private int flags;
    /**
     * Without an annotation, version 1.0 and element class Object match the annotation's own
     * defaults.
     */
    private double version = 1.0;
    private Object defaultValue;
    private Class<?> elementClass = Object.class;

    public PdfPropertyDescriptor() {
    }

    /**
     * Copies field by field; the default value object itself is shared, not cloned.
     */
    public PdfPropertyDescriptor(PdfPropertyDescriptor source) {
        flags = source.flags;
        version = source.version;
        defaultValue = source.defaultValue;
        elementClass = source.elementClass;
    }

    PdfPropertyDescriptor(PdfProperty property, PropertyRestriction restriction, Object defaultValue) {
        // Restriction flags are ORed in: annotation flags 4 with restriction flags 1 give 5,
        // optional and indirect.
        flags = property.flags() | (restriction != null ? restriction.flags() : 0);
        version = property.version();
        elementClass = property.elementClass();
        this.defaultValue = defaultValue;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final double getVersion() {
        return version;
    }

    public final Object getDefaultValue() {
        return defaultValue;
    }

    public final void setDefaultValue(Object value) {
        defaultValue = value;
    }

    public final Class<?> getElementClass() {
        return elementClass;
    }
}
