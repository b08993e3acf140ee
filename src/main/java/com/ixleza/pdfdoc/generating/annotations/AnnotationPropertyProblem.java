package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation that a PDF cannot carry as it is.
 */
public class AnnotationPropertyProblem extends Problem<BaseAnnotation, PageRepairContext> {
    /**
     * Passes every argument to Problem unchanged. The source is the annotation, and repairs run
     * against the page's repair context.
     */
    public AnnotationPropertyProblem(BaseAnnotation source, String name, String description, Object consequences,
            PageRepairContext context, ReparationMechanism<BaseAnnotation, PageRepairContext> repair) {
        super(source, name, description, consequences, context, repair);
    }
}
