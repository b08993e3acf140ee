/*
 * Pairs each public fit mode with the FitMode value it is written as, and toMLFitMode hands that
 * stored value back unchanged.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.FitMode;
import com.ixleza.products.AtalaInternal;

/**
 * How a destination shows its page in the window.
 */
public enum PdfPageFitMode {
    /**
     * POINT_ZOOM is the one constant whose FitMode differs in name: XYZ.
     */
    POINT_ZOOM(FitMode.XYZ), FIT_PAGE(FitMode.FIT_PAGE), FIT_WIDTH(FitMode.FIT_WIDTH), FIT_HEIGHT(FitMode.FIT_HEIGHT),
    FIT_RECTANGLE(FitMode.FIT_RECTANGLE), FIT_BOUNDS(FitMode.FIT_BOUNDS), FIT_BOUNDS_WIDTH(FitMode.FIT_BOUNDS_WIDTH);

    private final FitMode mlFitMode;

    PdfPageFitMode(FitMode mlFitMode) {
        this.mlFitMode = mlFitMode;
    }

    @AtalaInternal
    public FitMode toMLFitMode() {
        return mlFitMode;
    }
}
