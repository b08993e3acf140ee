/*
 * Marks a button field as a push button by setting the pushbutton flag as soon as it is
 * constructed.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.midlevel.FormFieldFlag;

/**
 * A push button field.
 */
public class PushButtonFormField extends BaseButtonFormField {
    public PushButtonFormField() {
        setFlag(FormFieldFlag.PUSHBUTTON, true);
    }
}
