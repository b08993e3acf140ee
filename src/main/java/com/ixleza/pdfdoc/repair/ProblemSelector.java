package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Chooses whether a problem found at a location is accepted.
 */
public interface ProblemSelector {
    /**
     * The location is an untyped Object, so implementations check its type themselves.
     */
    ProblemAction select(Object location, BaseProblem problem);
}
