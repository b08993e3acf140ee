package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.ProblemEvent;

/**
 * Which problems of a document are repaired, and who is told of them.
 */
public abstract class RepairOptions {
    public abstract void fireProblemEncountered(ProblemEvent e);
}
