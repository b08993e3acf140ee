package com.ixleza.validation;

/**
 * A problem found while validating or reading a document: its name and the consequences of repairing it.
 */
public abstract class BaseProblem {
    private final String name;
    private final Object consequences;

    /**
     * Both values are fixed at construction; subclasses can read them but not change them.
     */
    protected BaseProblem(String name, Object consequences) {
        this.name = name;
        this.consequences = consequences;
    }

    public final String getName() {
        return name;
    }

    public final Object getConsequences() {
        return consequences;
    }
}
