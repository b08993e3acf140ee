package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Finds named resources, as a page's /Resources dictionary holds them.
 */
@AtalaInternal
public interface ResourceLookup {
    /** The resource of the given type and name, or null. */
    Object getResource(ResourceType type, String name);

    /** The dictionary of all resources of the given type, or null. */
    Object getResourceClass(ResourceType type);
}
