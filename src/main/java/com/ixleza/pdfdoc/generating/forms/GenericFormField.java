package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormFieldType;

/**
 * A field of no type of its own, such as a group of fields.
 */
public class GenericFormField extends BaseFormField {
    /**
     * Null rather than a type, so callers must handle fields with no type of their own, such as
     * groups.
     */
    @Override
    public FormFieldType getFieldType() {
        return null;
    }
}
