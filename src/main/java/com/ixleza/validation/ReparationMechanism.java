package com.ixleza.validation;

/**
 * Repairs a problem of a source of type S within a context of type R.
 */
public abstract class ReparationMechanism<S, R> {
    /**
     * Receives the problem together with the context stored in it, as passed by Problem.repair.
     */
    public abstract void task(Problem<S, R> problem, R context);
}
