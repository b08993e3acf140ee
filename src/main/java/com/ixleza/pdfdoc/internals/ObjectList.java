package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * A list of objects written as a PDF array.
 */
@AtalaInternal
public class ObjectList extends ArrayList<Object> {
    /**
     * Fixed so that serialized lists stay readable as long as the class adds no fields.
     */
    private static final long serialVersionUID = 1L;
}
