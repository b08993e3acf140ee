package com.ixleza.imaging.memory;

import java.util.EventObject;

/**
 * Reports the pixel memory in use, the high watermark and the change since the last report.
 */
public class MemoryUseEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final long memoryInUse;
    private final long highWatermark;
    private final long delta;

    /**
     * Values are stored as given; nothing relates delta to the other two.
     */
    public MemoryUseEvent(Object source, long memoryInUse, long highWatermark, long delta) {
        super(source);
        this.memoryInUse = memoryInUse;
        this.highWatermark = highWatermark;
        this.delta = delta;
    }

    public final long getMemoryInUse() { return memoryInUse; }
    public final long getHighWatermark() { return highWatermark; }
    public final long getDelta() { return delta; }
}
