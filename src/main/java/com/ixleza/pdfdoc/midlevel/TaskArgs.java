package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a task is run with: the phase, the object it was registered with, and what started the phase.
 */
@AtalaInternal
public class TaskArgs<T> {
    /**
     * All three are fixed at construction. memo is whatever the task was registered with,
     * unchecked.
     */
    public final TaskPhase eventType;
    public final T memo;
    public final Object sender;

    public TaskArgs(TaskPhase eventType, T memo, Object sender) {
        this.eventType = eventType;
        this.memo = memo;
        this.sender = sender;
    }
}
