package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A template and the name it goes under in the global resources.
 */
public class StringDrawingTemplatePair {
    private final String name;
    private final DrawingTemplate template;

    /**
     * Both values are stored as given, and neither is checked for null.
     */
    public StringDrawingTemplatePair(String name, DrawingTemplate template) {
        this.name = name;
        this.template = template;
    }

    public final String getName() {
        return name;
    }

    public final DrawingTemplate getTemplate() {
        return template;
    }
}
