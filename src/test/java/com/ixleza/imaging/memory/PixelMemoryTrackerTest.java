/*
 * Tests PixelMemoryTracker: memory is recorded against owner objects, and listeners are told when
 * the total crosses the high watermark and when it changes. The tracker comes from a static
 * accessor and may already hold memory, so the test reads a base amount first. It sets the
 * watermark and reports amounts relative to that base, and removes its listeners in a finally
 * block.
 */
package com.ixleza.imaging.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PixelMemoryTrackerTest {

    @Test
    void firesWatermarkAndChangeEvents() {
        // The base is read before anything is allocated, so every amount checked below is counted
        // from it.
        PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();
        long base = tracker.getMemoryInUse();
        // The watermark lies 100 above the base, so 60 + 60 crosses it and 60 alone does not.
        tracker.setHighWatermark(base + 100);
        List<String> events = new ArrayList<>();
        // The strings record totals above the base for the watermark listeners and the raw delta
        // for the change listener.
        MemoryUseEventListener exceeded = e -> events.add("exceeded " + (e.getMemoryInUse() - base));
        MemoryUseEventListener dropped = e -> events.add("dropped " + (e.getMemoryInUse() - base));
        MemoryUseEventListener changed = e -> events.add("changed " + e.getDelta());
        tracker.addFireExceededHighWatermarkListener(exceeded);
        tracker.addDroppedBelowHighWatermarkListener(dropped);
        tracker.addMemoryInUseChanged(changed);
        Object a = new Object(), b = new Object(), c = new Object();
        try {
            tracker.memoryAllocated(a, 60);
            tracker.memoryAllocated(b, 60);
            // An owner that already holds memory cannot be allocated for again.
            assertThrows(IllegalArgumentException.class, () -> tracker.memoryAllocated(a, 1));
            tracker.memoryFreed(a);
            tracker.memoryFreed(b);
            // Freeing an owner that holds nothing, here b a second time, is rejected.
            assertThrows(IllegalArgumentException.class, () -> tracker.memoryFreed(b));
            // After both owners are freed, the total is back at the base.
            assertEquals(base, tracker.getMemoryInUse());
            tracker.memoryAllocated(c, 10);
            tracker.memoryFreed(c);
            // The list is compared in order, so it fixes both which events fire and when they
            // fire.
            assertEquals(List.of("changed 60", "exceeded 120", "changed 60", "dropped 10", "changed -110"), events);
            // each crossing of the watermark is told once
            events.clear();
            // In this block the total goes 10, 110, 120, 110, 10, 0, crossing the watermark upward
            // once.
            tracker.memoryAllocated(a, 10);
            tracker.memoryAllocated(b, 100);
            tracker.memoryAllocated(c, 10);
            tracker.memoryFreed(a);
            tracker.memoryFreed(b);
            tracker.memoryFreed(c);
            assertEquals(List.of("exceeded 110", "changed 100", "changed 10"), events);
            // A zero-byte allocation is rejected.
            assertThrows(IllegalArgumentException.class, () -> tracker.memoryAllocated(new Object(), 0));
            // A zero watermark is rejected.
            assertThrows(IllegalArgumentException.class, () -> tracker.setHighWatermark(0));
        } finally {
            // The listeners are removed even if an assertion fails, so they do not stay on the
            // tracker after the test.
            tracker.removeFireExceededHighWatermarkListener(exceeded);
            tracker.removeDroppedBelowHighWatermarkListener(dropped);
            tracker.removeMemoryInUseChanged(changed);
        }
    }
}
