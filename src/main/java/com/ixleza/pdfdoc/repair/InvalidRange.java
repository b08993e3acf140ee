package com.ixleza.pdfdoc.repair;

import com.ixleza.products.AtalaInternal;

/**
 * A range of a damaged PDF file that holds no valid object, from its start to the furthest point it was
 * extended to.
 */
@AtalaInternal
public class InvalidRange {
    private final long start;
    private long end;

    public InvalidRange(long start) {
        this.start = start;
        this.end = start;
    }

    /**
     * The end only grows, so the length is never negative.
     */
    public void extendTo(long position) {
        end = Math.max(end, position);
    }

    /**
     * Zero until extended. For example, start 100 extended to 140 gives 40.
     */
    public long getLength() {
        return end - start;
    }
}
