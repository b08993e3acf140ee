package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a document's form tree: a field or widget dictionary and the nodes of its kids.
 */
@AtalaInternal
public class FormNode {
    private final Object value;
    /**
     * Filled through getKids(), which returns this live list. An empty list means the node is a
     * leaf.
     */
    private final ArrayList<FormNode> kids = new ArrayList<FormNode>();

    /**
     * @param value the field or widget, or the interactive form itself at the root.
     */
    public FormNode(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return value;
    }

    public final List<FormNode> getKids() {
        return kids;
    }
}
