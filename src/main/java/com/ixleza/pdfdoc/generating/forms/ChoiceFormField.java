package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormFieldType;

/**
 * A choice field: a list or combo box.
 */
public class ChoiceFormField extends BaseFormField {
    /**
     * List boxes and combo boxes both report the CHOICE field type.
     */
    @Override
    public FormFieldType getFieldType() {
        return FormFieldType.CHOICE;
    }
}
