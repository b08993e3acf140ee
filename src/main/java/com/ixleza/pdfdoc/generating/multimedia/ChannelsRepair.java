/*
 * Repairs a sound problem by giving the sound one channel. The sound is fixed at construction, and
 * the task reads neither the problem nor the context it is given.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound one channel, the default.
 */
class ChannelsRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    ChannelsRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        sound.setChannels(1);
    }
}
