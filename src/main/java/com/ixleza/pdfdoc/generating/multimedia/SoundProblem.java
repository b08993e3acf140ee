/*
 * A validation problem raised against a sound that carries its name, description, consequences,
 * context and the repair that can fix it. It only hands these to the Problem base.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of a sound that a PDF cannot carry.
 */
public class SoundProblem extends Problem<Sound, RepairContext> {
    public SoundProblem(Sound source, String name, String description, Object consequences, RepairContext context,
            ReparationMechanism<Sound, RepairContext> repair) {
        super(source, name, description, consequences, context, repair);
    }
}
