package com.ixleza.validation;

/**
 * What a validation reports its problems to.
 */
public abstract class RepairContext {
}
