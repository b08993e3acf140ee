package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Drops the inset area of a text box that lies outside its bounds.
 */
class InsetAreaFix extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final TextBoxAnnotation owner;

    InsetAreaFix(TextBoxAnnotation owner) {
        this.owner = owner;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // With no inset area, validateProperties skips the containment check, so the problem goes
        // away.
        owner.setInsetArea(null);
    }
}
