package com.ixleza.validation;

/**
 * A problem in a source object, repaired by a {@link ReparationMechanism} within a context of type R.
 */
public class Problem<S, R> extends BaseProblem {
    private final S source;

    public Problem(S source, String name, Object consequences) {
        super(name, consequences);
        this.source = source;
    }

    public final S getSource() {
        return source;
    }
}
