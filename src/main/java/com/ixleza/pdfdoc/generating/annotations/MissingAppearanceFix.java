/*
 * Repairs a text box that has no default text appearance.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box without a text appearance the default one.
 */
class MissingAppearanceFix extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final TextBoxAnnotation owner;

    MissingAppearanceFix(TextBoxAnnotation owner) {
        this.owner = owner;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Takes the whole default appearance of a throwaway TextBoxAnnotation at the owner's
        // bounds, so nothing of the owner's appearance is read and a null one is no obstacle.
        owner.setDefaultTextAppearance(new TextBoxAnnotation(owner.getBounds(), null).getDefaultTextAppearance());
    }
}
