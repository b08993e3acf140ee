package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem found in a document is accepted (and repaired) or rejected; DEFAULT leaves it to the options.
 */
public enum ProblemAction {
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinals.
     */
    DEFAULT,
    ACCEPT,
    REJECT
}
