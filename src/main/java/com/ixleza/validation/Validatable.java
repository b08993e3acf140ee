package com.ixleza.validation;

/**
 * An object that checks itself and reports its problems.
 */
public interface Validatable {
    RepairContext makeRepairContext(Object doc);

    /**
     * Appends each problem found to list, using the given context.
     */
    void validate(ProblemList list, RepairContext context);
}
