package com.ixleza.validation;

/**
 * A problem found, and the context it was reported to.
 */
public class ProblemEvent {
    private final RepairContext context;
    private final BaseProblem problem;

    public ProblemEvent(RepairContext context, BaseProblem problem) {
        this.context = context;
        this.problem = problem;
    }
}
