/*
 * Pairs a Task with the object it acts on, so the task can be run later for a given phase.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A task with the object it works on.
 */
@AtalaInternal
public class DeferredTask<T> {
    private final Task<T> task;
    private final T memo;

    public DeferredTask(Task<T> task, T memo) {
        this.task = task;
        this.memo = memo;
    }

    /**
     * Builds fresh TaskArgs from phase, memo and sender on each call and returns the task's
     * result.
     */
    final boolean run(CloneServices workspace, TaskPhase phase, Object sender) {
        return task.task(workspace, new TaskArgs<T>(phase, memo, sender));
    }
}
