/*
 * A form field that reports its field type as text and takes everything else from BaseFormField.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormFieldType;

/**
 * A text field.
 */
public class TextFormField extends BaseFormField {
    @Override
    public FormFieldType getFieldType() {
        return FormFieldType.TEXT;
    }
}
