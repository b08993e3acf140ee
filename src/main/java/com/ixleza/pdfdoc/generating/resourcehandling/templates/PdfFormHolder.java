package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.midlevel.MLPdfForm;

/**
 * The form XObject written for a template.
 */
public class PdfFormHolder {
    /**
     * Final, so a holder always refers to the form it was made with.
     */
    private final MLPdfForm form;

    public PdfFormHolder(MLPdfForm form) {
        this.form = form;
    }

    public final MLPdfForm getForm() {
        return form;
    }
}
