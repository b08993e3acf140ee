/*
 * Marks a button field as a radio button by setting the radio flag as soon as it is constructed.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormFieldFlag;

/**
 * A radio button field.
 */
public class RadioButtonFormField extends BaseButtonFormField {
    public RadioButtonFormField() {
        setFlag(FormFieldFlag.RADIO, true);
    }
}
