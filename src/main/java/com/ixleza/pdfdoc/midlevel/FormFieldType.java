package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The type of a form field (/FT); toString() gives the PDF name.
 */
@AtalaInternal
public enum FormFieldType {
    /**
     * NONE is FormField's starting type. name() gives the Java constant and toString() the PDF
     * name.
     */
    NONE("None"), BUTTON("Btn"), TEXT("Tx"), CHOICE("Ch"), SIGNATURE("Sig");

    private final String pdfName;

    FormFieldType(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
