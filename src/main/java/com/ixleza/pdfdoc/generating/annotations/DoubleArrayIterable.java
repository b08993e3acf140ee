package com.ixleza.pdfdoc.generating.annotations;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The values of a double array, one by one.
 */
public class DoubleArrayIterable implements Iterable<Double> {
    /**
     * The array is held as given, not copied, so later changes to it show up in iteration.
     */
    private final double[] values;

    public DoubleArrayIterable(double[] values) {
        this.values = values;
    }

    @Override
    public Iterator<Double> iterator() {
        // Each value is boxed to a Double only as it is read.
        return Arrays.stream(values).iterator();
    }
}
