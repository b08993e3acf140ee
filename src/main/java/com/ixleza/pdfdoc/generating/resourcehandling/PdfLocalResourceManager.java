package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources of one kind that a page or template uses: each global resource gets a local name, under
 * which its PDF object goes in the /Resources dictionary.
 */
public abstract class PdfLocalResourceManager<T> {
    private final ResourceTracker<T> tracker;
    /**
     * Linked maps keep the order in which names were first given.
     */
    private final LinkedHashMap<String, String> localNames = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, T> objects = new LinkedHashMap<String, T>();

    protected PdfLocalResourceManager(ResourceTracker<T> tracker) {
        this.tracker = tracker;
    }

    /** Makes the PDF object of a global resource. */
    protected abstract T makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources);

    protected abstract boolean hasResource(String resourceName, GlobalResources globalResources);

    /** The start of the local names. */
    protected String getPrefix() {
        return "R";
    }

    /**
     * The local name of a global resource, given it when first asked for.
     *
     * @throws PdfException the global resources have no such resource.
     */
    public String localResourceNameForGlobalResource(String resourceName, GlobalResources globalResources) {
        // A resource already named here keeps its name, so asking again adds no second entry.
        String localName = localNames.get(resourceName);
        if (localName != null) {
            return localName;
        }
        // This is checked before the tracker, so a name unknown to the global resources throws
        // even if the shared map holds an object for it.
        if (!hasResource(resourceName, globalResources)) {
            throw new PdfException(resourceName);
        }
        // Another page or template may already have made the object. Only the first to ask makes
        // it, and all share it after that.
        T object = tracker.get(resourceName);
        if (object == null) {
            object = makeMLPdfObjectForGlobalResource(resourceName, globalResources);
            tracker.put(resourceName, object);
        }
        // Names are numbered from 1 in order of first use: with prefix "F", the third font asked
        // for is "F3". Nothing is ever removed, so no name is given twice.
        localName = getPrefix() + (localNames.size() + 1);
        localNames.put(resourceName, localName);
        objects.put(localName, object);
        return localName;
    }

    /** The local names by global name. */
    public final Map<String, String> getLocalNames() {
        return localNames;
    }

    /** The PDF objects by local name. */
    public final Map<String, T> getObjects() {
        return objects;
    }
}
