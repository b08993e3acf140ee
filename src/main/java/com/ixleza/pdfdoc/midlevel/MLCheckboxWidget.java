/*
 * Holds three strings of a check box form field, the value, the default value and the appearance
 * state, each read and set through its own getter and setter with no checks.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A check box widget: its value and default value, and the appearance state shown (/AS).
 */
@AtalaInternal
public class MLCheckboxWidget extends FormField2 {
    private String value;
    private String defaultValue;
    /**
     * Kept apart from the value: setting V leaves AS as it was.
     */
    private String appearanceState;

    @PdfProperty(flags = 12)
    public final String getV() {
        return value;
    }

    public final void setV(String value) {
        this.value = value;
    }

    @PdfProperty(flags = 12)
    public final String getDV() {
        return defaultValue;
    }

    public final void setDV(String value) {
        defaultValue = value;
    }

    @PdfProperty(flags = 12)
    public final String getAS() {
        return appearanceState;
    }

    public final void setAS(String value) {
        appearanceState = value;
    }
}
