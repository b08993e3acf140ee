/*
 * A form field that reports its field type as signature and takes everything else from
 * BaseFormField.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormFieldType;

/**
 * A signature field.
 */
public class SignatureFormField extends BaseFormField {
    @Override
    public FormFieldType getFieldType() {
        return FormFieldType.SIGNATURE;
    }
}
