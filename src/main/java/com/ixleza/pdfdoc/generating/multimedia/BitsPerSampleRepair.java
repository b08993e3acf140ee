/*
 * Repairs a sound problem by setting the sound's bits per sample to 8. The sound is fixed at
 * construction, and the task reads neither the problem nor the context it is given.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound 8 bits per sample, the default.
 */
class BitsPerSampleRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    BitsPerSampleRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        sound.setBitsPerSample(8);
    }
}
