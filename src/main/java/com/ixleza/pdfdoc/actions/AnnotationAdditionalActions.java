package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The actions of a field or annotation, by event.
 */
public class AnnotationAdditionalActions {
    /**
     * Created once and handed out as is; callers add to it directly.
     */
    private final PdfActionList onFieldValueChanging = new PdfActionList();

    /** The actions run when the value of the field is about to change. */
    public final PdfActionList getOnFieldValueChanging() {
        return onFieldValueChanging;
    }

    /** Adds the actions of a chain read from a document to the list, and gives the list back. */
    @AtalaInternal
    public static PdfActionList fromAction(PdfDocument doc, Action action, PdfActionList actions) {
        // Appends to the given list, so entries already in it stay ahead of the new ones.
        PdfAction.FromMLPdfAction(doc, action, actions);
        return actions;
    }
}
