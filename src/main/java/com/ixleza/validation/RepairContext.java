package com.ixleza.validation;

/**
 * The context in which problems are found and repaired.
 */
public class RepairContext {
}
