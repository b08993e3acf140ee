package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Added beside {@link PdfProperty} on a getter: its flags are added to the property's flags.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PropertyRestriction {
    /**
     * With the default of 0, adding this annotation leaves the getter's property flags as they
     * are.
     */
    int flags() default 0;
}
