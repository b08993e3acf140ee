package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A drawing template held in the global resources, with the form made for it once it is used.
 */
public class PdfTemplateResource extends PdfResource {
    private final DrawingTemplate template;
    /**
     * Starts null; the setter accepts any value, including null, and may be called again.
     */
    private PdfFormHolder formHolder;

    public PdfTemplateResource(DrawingTemplate template) {
        this.template = template;
    }

    public final DrawingTemplate getTemplate() {
        return template;
    }

    public final PdfFormHolder getFormHolder() {
        return formHolder;
    }

    public final void setFormHolder(PdfFormHolder value) {
        formHolder = value;
    }
}
