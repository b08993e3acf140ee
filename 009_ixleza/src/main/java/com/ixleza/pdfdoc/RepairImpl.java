package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

/**
 * What a repair context needs of the document it checks: its page count and repair options.
 */
class RepairImpl {
    private final IntSupplier pageCount;
    private final Supplier<RepairOptions> repairOptions;

    RepairImpl(IntSupplier pageCount, Supplier<RepairOptions> repairOptions) {
        this.pageCount = pageCount;
        this.repairOptions = repairOptions;
    }

    final int getPageCount() {
        return pageCount.getAsInt();
    }

    final RepairOptions getRepairOptions() {
        return repairOptions.get();
    }
}
