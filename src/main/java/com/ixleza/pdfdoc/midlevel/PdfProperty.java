package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the getter of a dictionary entry: the key is the getter's name without "get"; the value is set
 * through the setter of the same name, and its default comes from a static "defaultName()" if there is one.
 * Flags: 1 indirect reference, 2 written by writeCustomProperty, 4 optional (not written when unset or
 * default), 8 a String written as a name, 256 a list of indirect references.
 * Version: the PDF version that introduced the entry.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfProperty {
    /**
     * A bitwise OR of the values above, e.g. 4 | 8 = 12 for an optional entry written as a name.
     */
    int flags() default 0;

    /**
     * 1.0 marks an entry present since the first PDF version.
     */
    double version() default 1.0;

    /** The type of the elements of a list entry. */
    Class<?> elementClass() default Object.class;
}
