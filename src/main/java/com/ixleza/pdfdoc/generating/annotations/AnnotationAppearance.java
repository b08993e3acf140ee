package com.ixleza.pdfdoc.generating.annotations;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The appearances of an annotation (/AP): for each state, the name of the global template drawn, when shown
 * normally and when activated.
 */
public class AnnotationAppearance implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are state names and values are names of global templates. LinkedHashMap keeps the
     * states in the order added, which is the order they are written.
     */
    private final LinkedHashMap<String, String> normal = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> activated = new LinkedHashMap<String, String>();

    public final Map<String, String> getNormal() {
        return normal;
    }

    public final Map<String, String> getActivated() {
        return activated;
    }
}
