package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem is repaired; DEFAULT leaves it to the options.
 */
public enum RepairAction {
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinals.
     */
    DEFAULT,
    REPAIR,
    NO_REPAIR
}
