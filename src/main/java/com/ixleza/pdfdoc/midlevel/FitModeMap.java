package com.ixleza.pdfdoc.midlevel;

/**
 * The parameters a fit mode takes: 1 left, top and zoom; 4 and 5 top; 6 left; 7 a rectangle; 0 none.
 */
final class FitModeMap {
    /**
     * Indexed by ordinal and sized from values(), so any mode not set below keeps 0 (no
     * parameters), as FIT_PAGE and FIT_BOUNDS do.
     */
    static final int[] ordinalMap = new int[FitMode.values().length];

    static {
        ordinalMap[FitMode.XYZ.ordinal()] = 1;
        ordinalMap[FitMode.FIT_WIDTH.ordinal()] = 4;
        ordinalMap[FitMode.FIT_BOUNDS_WIDTH.ordinal()] = 5;
        ordinalMap[FitMode.FIT_HEIGHT.ordinal()] = 6;
        ordinalMap[FitMode.FIT_BOUNDS_HEIGHT.ordinal()] = 6;
        ordinalMap[FitMode.FIT_RECTANGLE.ordinal()] = 7;
    }

    private FitModeMap() {
    }
}
