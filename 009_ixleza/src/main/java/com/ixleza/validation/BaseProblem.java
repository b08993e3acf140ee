package com.ixleza.validation;

/**
 * A problem found in a document.
 */
public abstract class BaseProblem {
}
