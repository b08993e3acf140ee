package com.ixleza.pdfdoc.generating.annotations;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A review process: its name (/StateModel) and the names of its states (/State).
 */
public abstract class ReviewProcess implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String[] stateNames;

    protected ReviewProcess(String[] stateNames) {
        // The array is kept as given, not copied. A state's index is its position in it.
        this.stateNames = stateNames;
    }

    public abstract String getProcessName();

    /** The name of a state, by its index. */
    public final String getStateName(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return stateNames[index];
    }

    /** The index of a state, by its name, or -1. */
    public final int getStateIndex(String name) {
        // Names are compared with equals. If a name appears twice, the first index wins.
        return Arrays.asList(stateNames).indexOf(name);
    }
}
