package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Keeps the objects brought from an imported PDF, so that each is imported once.
 */
public class ImportedObjectManager {
}
