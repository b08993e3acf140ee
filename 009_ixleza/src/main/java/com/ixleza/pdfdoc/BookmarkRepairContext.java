package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;

/**
 * The repair context of the bookmarks of a document: every problem is repaired.
 */
public class BookmarkRepairContext extends PdfRepairContext {
    public BookmarkRepairContext(Object doc) {
        super(doc);
    }

    @Override
    protected boolean repairThisProblem(Object ref, BaseProblem problem, RepairOptions options) {
        return true;
    }
}
