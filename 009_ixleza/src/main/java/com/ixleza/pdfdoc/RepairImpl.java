package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * What a repair context needs of the document it checks.
 */
abstract class RepairImpl {
    abstract int getPageCount();

    abstract RepairOptions getRepairOptions();
}
