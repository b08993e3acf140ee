package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of resources, with their keys in a /Resources dictionary.
 */
@AtalaInternal
public enum ResourceType {
    FONT("Font");

    private final String key;

    ResourceType(String key) {
        this.key = key;
    }

    /**
     * Returns the key under which this kind sits in a /Resources dictionary, for example "Font".
     */
    public final String getKey() {
        return key;
    }
}
