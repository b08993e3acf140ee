/*
 * Repairs a caret annotation whose inset area is out of place by replacing that area with empty
 * bounds.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Empties the inset area of a caret that lies outside its bounds.
 */
class CaretInsetAreaRepair extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    /**
     * The caret to repair is fixed at construction, and task ignores the problem and the context
     * it is given.
     */
    private final CaretAnnotation owner;

    CaretInsetAreaRepair(CaretAnnotation owner) {
        this.owner = owner;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        owner.setInsetArea(PdfBounds.empty());
    }
}
