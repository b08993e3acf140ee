package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The objects a document has made for its global resources, shared by the pages and templates that use them.
 */
public interface ResourceTracker<T> {
    /** The object made before for a global resource, or null. */
    T get(String globalName);

    /**
     * Stores the object made for a global name, so later calls to get return it.
     */
    void put(String globalName, T mlObject);
}
