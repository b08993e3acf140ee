package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormFieldType;

/**
 * Provides the base class for button fields.
 */
public abstract class BaseButtonFormField extends BaseFormField {
    /**
     * Push buttons, check boxes and radio buttons all report the BUTTON field type.
     */
    @Override
    public FormFieldType getFieldType() {
        return FormFieldType.BUTTON;
    }
}
