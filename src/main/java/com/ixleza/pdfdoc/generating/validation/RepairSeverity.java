package com.ixleza.pdfdoc.generating.validation;

/**
 * How much a repair changes a document, from the least to the most severe.
 */
public enum RepairSeverity {
    MINOR,
    SERIOUS;

    /**
     * Compares by declaration order, so a new level must be placed by its severity.
     */
    public boolean isMoreSevereThan(RepairSeverity other) {
        return compareTo(other) > 0;
    }
}
