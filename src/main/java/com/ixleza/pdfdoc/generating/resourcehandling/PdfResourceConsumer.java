package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * Something drawn with global resources.
 */
public interface PdfResourceConsumer {
    /** The names of the resources of a class that it uses. */
    Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass resourceClass);
}
