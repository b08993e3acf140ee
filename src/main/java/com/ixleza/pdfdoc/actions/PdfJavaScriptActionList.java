package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * Scripts run one after the other.
 */
public class PdfJavaScriptActionList extends ArrayList<PdfJavaScriptAction> {
    private static final long serialVersionUID = 1L;

    public PdfJavaScriptActionList() {
    }

    /** The scripts of a list of actions. */
    public PdfJavaScriptActionList(PdfActionList actions) {
        // Only script actions are kept, in their original order. Actions of any other kind are
        // dropped.
        for (PdfAction action : actions) {
            if (action instanceof PdfJavaScriptAction) {
                add((PdfJavaScriptAction) action);
            }
        }
    }

    /** The first script, with the others as its /Next; null if there are none. */
    @AtalaInternal
    public JavaScriptAction toJSActionList(PdfDocument2 doc, PdfDocumentWriter writer) {
        PdfActionList actions = new PdfActionList();
        // The scripts are copied into a new PdfActionList, so this list is not changed.
        actions.addAll(this);
        return (JavaScriptAction) actions.toMLPdfAction(doc, writer);
    }
}
