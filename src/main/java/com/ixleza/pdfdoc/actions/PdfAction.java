package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.ActionSubtype;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfBaseNode;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * An action run when a bookmark, a field or the document is used.
 */
public abstract class PdfAction {
    public abstract PdfActionType getActionType();

    @AtalaInternal
    public abstract Action toMLPdfAction(PdfDocument2 doc, PdfDocumentWriter writer);

    /**
     * Adds the actions of a chain read from a document to the list: JavaScript and go-to actions; the
     * others are left out.
     */
    @AtalaInternal
    public static void FromMLPdfAction(PdfDocument doc, Action action, PdfActionList actions) {
        // JavaScript returns early because its conversion already follows /Next. Walking the chain
        // here as well would add those actions twice.
        if (action instanceof JavaScriptAction) {
            // it adds the actions chained to it
            PdfJavaScriptAction.fromMLPdfJavaScriptAction(doc, (JavaScriptAction) action, actions);
            return;
        }
        // Only go-to actions with a destination become PdfGoToViewAction. An unresolved
        // destination is dropped, but its /Next chain is still walked.
        if (action instanceof PdfBaseNode && action.getS() == ActionSubtype.GO_TO && ((PdfBaseNode) action).getD() != null) {
            PdfDestination dest = PdfDestination.fromMLPdfDestination(doc, ((PdfBaseNode) action).getD());
            if (dest != null) {
                actions.add(new PdfGoToViewAction(dest));
            }
        }
        // Depth-first recursion keeps document order. Entries that are not Actions are skipped.
        if (action.getNext() != null) {
            for (Object next : action.getNext()) {
                if (next instanceof Action) {
                    FromMLPdfAction(doc, (Action) next, actions);
                }
            }
        }
    }
}
