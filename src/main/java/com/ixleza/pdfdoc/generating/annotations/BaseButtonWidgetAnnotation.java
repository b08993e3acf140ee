/*
 * Adds one step to property projection for button widgets: after the base properties, a widget
 * with a field name gets its field type set to button, so it is written as a button field itself.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.ReflectionHelper;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.RenderingContext;
import com.ixleza.pdfdoc.midlevel.AnnotationBase;
import com.ixleza.pdfdoc.midlevel.FormField2;
import com.ixleza.pdfdoc.midlevel.FormFieldType;
import com.ixleza.products.AtalaInternal;

/**
 * Provides the base class for button widgets; a named one is a button field itself.
 */
public abstract class BaseButtonWidgetAnnotation extends BaseWidgetAnnotation {
    @Override
    @AtalaInternal
    public void projectProperties(AnnotationBase annot, PdfPageRenderer renderer, RenderingContext renderContext) {
        super.projectProperties(annot, renderer, renderContext);
        if (getFieldName() != null) {
            // Relies on annot being a FormField2 whenever a field name is set.
            ReflectionHelper.as(annot, FormField2.class).setFT(FormFieldType.BUTTON);
        }
    }
}
