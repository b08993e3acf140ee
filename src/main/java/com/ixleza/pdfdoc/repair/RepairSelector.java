package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Chooses whether a problem found at a location is repaired.
 */
public interface RepairSelector {
    /**
     * The location is an untyped Object, so implementations check its type themselves.
     */
    RepairAction select(Object location, BaseProblem problem);
}
