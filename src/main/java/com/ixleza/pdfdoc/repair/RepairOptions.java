/*
 * Gathers the settings of one repair: problem listeners, two optional selectors, a severity
 * ceiling that starts at SERIOUS, and the array, structure and property option groups.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.RepairSeverity;
import com.ixleza.validation.ProblemEvent;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * How problems found in a PDF document are handled: which are accepted and repaired, up to which severity,
 * and who is told about them.
 */
public class RepairOptions {
    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    private final ArrayList<Consumer<ProblemEvent>> problemListeners = new ArrayList<Consumer<ProblemEvent>>();
    /**
     * The option groups are created along with these options and never replaced, so their getters
     * always hand out the same live objects and changes made through them last.
     */
    private final ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
    private final StructureRepairOptions structureOptions = new StructureRepairOptions();
    private final PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
    /**
     * Both selectors stay null until they are set.
     */
    private ProblemSelector problemSelector;
    private RepairSelector repairSelector;
    private RepairSeverity maximumAllowableSeverity = RepairSeverity.SERIOUS;

    public void addProblemEncounteredListener(Consumer<ProblemEvent> listener) {
        problemListeners.add(listener);
    }

    /**
     * Every listener gets the same event on the calling thread; an exception from one stops the
     * listeners after it from being called.
     */
    public void fireProblemEncountered(ProblemEvent e) {
        for (Consumer<ProblemEvent> listener : problemListeners) {
            listener.accept(e);
        }
    }

    public ProblemSelector getProblemSelector() {
        return problemSelector;
    }

    public void setProblemSelector(ProblemSelector value) {
        problemSelector = value;
    }

    public RepairSelector getRepairSelector() {
        return repairSelector;
    }

    public void setRepairSelector(RepairSelector value) {
        repairSelector = value;
    }

    public RepairSeverity getMaximumAllowableSeverity() {
        return maximumAllowableSeverity;
    }

    public void setMaximumAllowableSeverity(RepairSeverity value) {
        maximumAllowableSeverity = value;
    }

    public ArrayRepairOptions getArrayOptions() {
        return arrayOptions;
    }

    public StructureRepairOptions getStructureOptions() {
        return structureOptions;
    }

    public PropertyRepairOptions getPropertyOptions() {
        return propertyOptions;
    }
}
