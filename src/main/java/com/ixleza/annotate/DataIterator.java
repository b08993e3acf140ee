package com.ixleza.annotate;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Walks the data of a {@link DFAnnotationDataIterator} depth first: each data object
 * comes before the items of its layer.
 */
class DataIterator implements Iterator<AnnotationData> {

    /**
     * Data still to visit. The top of the stack is returned next, so a layer's items come right
     * after the layer itself.
     */
    private final Deque<AnnotationData> pending = new ArrayDeque<>();

    DataIterator(DFAnnotationDataIterator iterator) {
        pending.push(DFAnnotationDataIterator.getData(iterator));
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public AnnotationData next() {
        AnnotationData data = pending.pop();
        if (data instanceof LayerData) {
            List<AnnotationData> items = ((LayerData) data).getItems();
            // Items are pushed last to first so that the first item is popped first and the
            // layer's order is kept.
            for (int i = items.size() - 1; i >= 0; i--) {
                pending.push(items.get(i));
            }
        }
        return data;
    }
}
