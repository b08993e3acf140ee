package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.BookmarkRepairContext;
import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.Bookmark;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;

/**
 * The actions run one after the other on one event.
 */
public class PdfActionList extends ArrayList<PdfAction> implements Validatable {
    /**
     * Fixed serial version for the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** The actions of an outline item: its /A chain, or its /Dest as a go-to action. */
    @AtalaInternal
    public static PdfActionList fromMLPdfOutlineItem(PdfDocument doc, Bookmark item) {
        PdfActionList actions = new PdfActionList();
        // /A takes precedence over /Dest when both are present. An unresolved /Dest yields an
        // empty list.
        if (item.getA() != null) {
            PdfAction.FromMLPdfAction(doc, item.getA(), actions);
        } else if (item.getDest() != null) {
            PdfDestination dest = PdfDestination.fromMLPdfDestination(doc, item.getDest());
            if (dest != null) {
                actions.add(new PdfGoToViewAction(dest));
            }
        }
        return actions;
    }

    /** The first action, with the others as its /Next; null if there are none. */
    @AtalaInternal
    public Action toMLPdfAction(PdfDocument2 doc, PdfDocumentWriter writer) {
        // An empty list writes no action at all.
        if (isEmpty()) {
            return null;
        }
        // The first action carries all the others in one flat /Next array; they are not nested.
        Action first = get(0).toMLPdfAction(doc, writer);
        if (size() > 1) {
            ObjectList next = new ObjectList();
            // Converted in list order, so the written chain runs in the same order.
            for (int i = 1; i < size(); i++) {
                next.add(get(i).toMLPdfAction(doc, writer));
            }
            first.setNext(next);
        }
        return first;
    }

    public RepairContext makeRepairContext(Object doc) {
        // A RepairContext passed in is used as is; anything else is wrapped in
        // BookmarkRepairContext.
        return doc instanceof RepairContext ? (RepairContext) doc : new BookmarkRepairContext(doc);
    }

    /** The actions bring no problems of their own. */
    public void validate(ProblemList list, RepairContext context) {
    }
}
