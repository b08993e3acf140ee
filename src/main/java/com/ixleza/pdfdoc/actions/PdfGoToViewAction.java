/*
 * Holds a destination and writes it as a go-to action node whose /S is GO_TO and whose /D is the
 * destination resolved against the pages of the document being written.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PageProxyMap;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.ActionSubtype;
import com.ixleza.pdfdoc.midlevel.PdfBaseNode;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * Shows a view of a page: a go-to action.
 */
public class PdfGoToViewAction extends PdfAction {
    private final PdfDestination destination;

    public PdfGoToViewAction(PdfDestination destination) {
        this.destination = destination;
    }

    public final PdfDestination getDestination() {
        return destination;
    }

    @Override
    public PdfActionType getActionType() {
        return PdfActionType.GO_TO_VIEW;
    }

    @Override
    @AtalaInternal
    public Action toMLPdfAction(PdfDocument2 doc, PdfDocumentWriter writer) {
        PdfBaseNode action = new PdfBaseNode();
        action.setS(ActionSubtype.GO_TO);
        // The proxy map is built from the page tree kids of the target document, so the
        // destination points at that document's pages and not at those of any source it came from.
        action.setD(destination.toMLPdfDestination(new PageProxyMap(doc.getPages().getKids())));
        return action;
    }
}
