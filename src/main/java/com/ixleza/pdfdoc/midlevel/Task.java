package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Work deferred to a later phase of writing a document.
 */
@AtalaInternal
public interface Task<T> {
    /**
     * @return true when the task is done, false to be run again at a later phase.
     */
    boolean task(CloneServices workspace, TaskArgs<T> args);
}
