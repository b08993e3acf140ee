package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * A resource held by name in the global resources.
 */
public abstract class PdfResource {
    /** Frees what the resource holds outside the heap, such as temporary files. */
    protected void disposeManagedResources() {
    }
}
