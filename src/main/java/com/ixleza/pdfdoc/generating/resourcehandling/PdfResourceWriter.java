package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * A resource tracker whose objects the document writes.
 */
public interface PdfResourceWriter<T> extends ResourceTracker<T> {
}
