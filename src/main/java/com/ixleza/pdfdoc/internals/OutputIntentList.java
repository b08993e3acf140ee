package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * The output intents of a document.
 */
@AtalaInternal
public class OutputIntentList extends ArrayList<Object> {
    /**
     * Fixed so that serialized lists stay readable as long as the class adds no fields.
     */
    private static final long serialVersionUID = 1L;
}
