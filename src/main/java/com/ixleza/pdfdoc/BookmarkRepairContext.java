package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * The repair context of bookmarks and their actions: a problem is repaired when the repair policy says so.
 */
@AtalaInternal
public class BookmarkRepairContext extends PdfRepairContext {
    public BookmarkRepairContext(Object doc) {
        super(doc);
    }

    @Override
    protected boolean repairThisProblem(Object ref, BaseProblem problem, RepairOptions options) {
        // Any answer other than REPAIR leaves the problem as it is.
        return ProblemRepairPolicy.repairClassifier(null, options, ref, problem) == RepairAction.REPAIR;
    }
}
