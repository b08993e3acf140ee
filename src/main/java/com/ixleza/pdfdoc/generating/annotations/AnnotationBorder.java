package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.internals.ObjectList;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The border of an annotation.
 */
public class AnnotationBorder implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The numbers of a list read from a document, as doubles. */
    @AtalaInternal
    public static Iterable<Double> objectListDoubleEnumerator(ObjectList list) {
        // This is an eager copy. An item that is not a Number throws ClassCastException, and a
        // null item throws NullPointerException.
        ArrayList<Double> result = new ArrayList<Double>();
        for (Object item : list) {
            result.add(((Number) item).doubleValue());
        }
        return result;
    }
}
