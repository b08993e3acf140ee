package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tasks deferred while a document is written and runs them at each phase.
 */
@AtalaInternal
public class CloneServices {
    private final List<DeferredTask<?>> tasks = new ArrayList<DeferredTask<?>>();

    public void registerDeferredTask(DeferredTask<?> task) {
        tasks.add(task);
    }

    /**
     * Runs the registered tasks for a phase; those that are done are dropped.
     */
    public void processTasks(TaskPhase phase, Object sender) {
        // Iterates over a copy, so a task can be removed during the loop without a
        // ConcurrentModificationException. A task registered during a run waits for a later call.
        for (DeferredTask<?> task : new ArrayList<DeferredTask<?>>(tasks)) {
            if (task.run(this, phase, sender)) {
                tasks.remove(task);
            }
        }
    }
}
