/*
 * Repairs a text box whose default text appearance has no font by taking the font a new text box
 * starts with, keeping the size already set.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text appearance without a font the default font.
 */
class FontNameFix extends ReparationMechanism<BaseAnnotation, PageRepairContext> {
    private final TextBoxAnnotation owner;

    FontNameFix(TextBoxAnnotation owner) {
        this.owner = owner;
    }

    @Override
    public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // A throwaway TextBoxAnnotation at the same bounds supplies the default font name. The
        // owner's appearance must exist, since its font size is read, and only the name and size
        // pass into the new appearance.
        owner.setDefaultTextAppearance(new PdfTextAppearance(new TextBoxAnnotation(owner.getBounds(), null)
                .getDefaultTextAppearance().getFontName(), owner.getDefaultTextAppearance().getFontSize()));
    }
}
