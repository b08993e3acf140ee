package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;

/**
 * Resources of one kind, by name.
 */
public class PdfResourceManager<T extends PdfResource> {
    private final LinkedHashMap<String, T> resources = new LinkedHashMap<String, T>();

    /** The resource of that name, or null. */
    public T get(String name) {
        return resources.get(name);
    }

    public boolean contains(String name) {
        // This goes through get, so an overriding get decides the answer. A name mapped to null
        // counts as absent.
        return get(name) != null;
    }

    /** Adds or replaces the resource of that name; returns the name. */
    public String add(String name, T resource) {
        resources.put(name, resource);
        return name;
    }

    /** Adds the resource under a name not yet taken; returns the name. */
    public String add(T resource) {
        // The search starts at the count and skips taken names. With R0 and R1 held, the next name
        // is R2. With only R5 held, it is R1.
        int number = resources.size();
        while (contains("R" + number)) {
            number++;
        }
        return add("R" + number, resource);
    }

    public void remove(String name) {
        resources.remove(name);
    }
}
