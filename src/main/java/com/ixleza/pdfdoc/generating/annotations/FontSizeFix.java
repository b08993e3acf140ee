/*
 * Repairs a text box whose default text appearance has no size by taking the size a new text box
 * starts with, keeping the font already set.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text appearance of no size the default size.
 */
class FontSizeFix extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final TextBoxAnnotation owner;

    FontSizeFix(TextBoxAnnotation owner) {
        this.owner = owner;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // A throwaway TextBoxAnnotation at the same bounds supplies the default size. The owner's
        // appearance must exist, since its font name is read, and only the name and size pass into
        // the new appearance.
        owner.setDefaultTextAppearance(new PdfTextAppearance(owner.getDefaultTextAppearance().getFontName(),
                new TextBoxAnnotation(owner.getBounds(), null).getDefaultTextAppearance().getFontSize()));
    }
}
