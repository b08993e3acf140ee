package com.ixleza.validation;

/**
 * A problem in a source object, repaired by a {@link ReparationMechanism} within a context of type R.
 */
public class Problem<S, R> extends BaseProblem {
    private final S source;
    private R context;
    /**
     * Stays null unless the six-argument constructor was used.
     */
    private ReparationMechanism<S, R> repair;

    public Problem(S source, String name, Object consequences) {
        super(name, consequences);
        this.source = source;
    }

    public Problem(S source, String name, String description, Object consequences, R context,
            ReparationMechanism<S, R> repair) {
        this(source, name, consequences);
        this.context = context;
        this.repair = repair;
    }

    /** Repairs the problem in its context. */
    public final void repair() {
        // Needs a repair mechanism; after the three-argument constructor repair is null and this
        // throws NullPointerException.
        repair.task(this, context);
    }

    public final S getSource() {
        return source;
    }
}
