package com.ixleza.annotate;

import java.util.ArrayList;

/**
 * Class {@link LayerData} is a layer holding annotations, which may be layers themselves.
 *
 * @see DFAnnotationDataIterator
 */
public class LayerData extends AnnotationData {

    private ArrayList<AnnotationData> items = new ArrayList<>();

    public ArrayList<AnnotationData> getItems() {
        return items;
    }

    public void setItems(ArrayList<AnnotationData> value) {
        items = value;
    }

    @Override
    public LayerData clone() {
        LayerData copy = (LayerData) super.clone();
        if (items != null) {
            // This is a new list holding the same child objects. Adding or removing items in one
            // layer does not affect the other, but a child edited in place changes in both. A null
            // list stays null.
            copy.items = new ArrayList<>(items);
        }
        return copy;
    }
}
