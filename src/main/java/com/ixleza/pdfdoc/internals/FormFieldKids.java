package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

/**
 * The kids of a form field (/Kids): its child fields and widgets.
 */
@AtalaInternal
public class FormFieldKids extends ObjectList {
    /**
     * All list behaviour comes from ObjectList; the type only marks the kids of a form field.
     */
    private static final long serialVersionUID = 1L;
}
