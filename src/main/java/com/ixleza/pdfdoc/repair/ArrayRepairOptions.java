/*
 * Holds a single switch for repairing damaged array elements, which is on unless turned off.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Options for repairing PDF arrays.
 */
public class ArrayRepairOptions {
    private boolean repairDamagedElements = true;

    public boolean getRepairDamagedElements() {
        return repairDamagedElements;
    }

    public void setRepairDamagedElements(boolean value) {
        repairDamagedElements = value;
    }
}
