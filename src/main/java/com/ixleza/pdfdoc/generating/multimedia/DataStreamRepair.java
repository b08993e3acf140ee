/*
 * Repairs a sound that has no data by giving it a stream of zero bytes, sized as one sample frame
 * from the sound's current channels and bits per sample.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without data one sample of zero bytes.
 */
class DataStreamRepair extends ReparationMechanism<Sound, RepairContext> {
    private final Sound sound;

    DataStreamRepair(Sound sound) {
        this.sound = sound;
    }

    @Override
    public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
        // A frame is channels × bits / 8 bytes, e.g. 2 × 16 / 8 = 4. Math.max keeps at least one
        // byte when the integer division gives 0, as with 1 × 4 / 8.
        sound.setDataStream(new ByteArrayImageInputStream(new byte[Math.max(1, sound.getChannels() * sound.getBitsPerSample() / 8)]));
    }
}
