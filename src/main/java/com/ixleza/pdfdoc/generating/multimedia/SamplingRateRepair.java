package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound a sampling rate of 22050 Hz, the default.
 */
class SamplingRateRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    SamplingRateRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // Matches the Sound constructor's default, so a repaired rate looks the same as a new
        // sound's.
        sound.setSamplingRate(22050);
    }
}
