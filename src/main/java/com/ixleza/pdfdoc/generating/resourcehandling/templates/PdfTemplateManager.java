package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * The drawing templates of a document, by name.
 */
public class PdfTemplateManager extends PdfResourceManager<PdfTemplateResource> {
    /** Adds or replaces the template of that name; returns the name. */
    public String add(String name, DrawingTemplate template) {
        // Each call wraps the template in a new resource whose form holder starts null.
        return add(name, new PdfTemplateResource(template));
    }
}
