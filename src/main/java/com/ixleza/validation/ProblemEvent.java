package com.ixleza.validation;

/**
 * Tells listeners that a problem was encountered in a repair context.
 */
public class ProblemEvent {
    private final RepairContext context;
    private final BaseProblem problem;

    /**
     * Pairs the problem with the context it was found in; both fields are final.
     */
    public ProblemEvent(RepairContext context, BaseProblem problem) {
        this.context = context;
        this.problem = problem;
    }
}
