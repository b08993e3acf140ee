package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a destination fits its page in the window; toString() gives the PDF name.
 */
@AtalaInternal
public enum FitMode {
    XYZ("XYZ"), FIT_PAGE("Fit"), FIT_BOUNDS("FitB"), FIT_WIDTH("FitH"), FIT_BOUNDS_WIDTH("FitBH"),
    FIT_HEIGHT("FitV"), FIT_BOUNDS_HEIGHT("FitBV"), FIT_RECTANGLE("FitR");

    private final String pdfName;

    FitMode(String pdfName) {
        this.pdfName = pdfName;
    }

    /**
     * Returns the PDF name, not the constant name, so string concatenation yields names such as
     * "FitH".
     */
    @Override
    public String toString() {
        return pdfName;
    }

    /** The fit mode of a PDF name, or null. */
    public FitMode valueof(String name) {
        // Matching is exact and case-sensitive; a null or unknown name returns null.
        for (FitMode mode : values()) {
            if (mode.pdfName.equals(name)) {
                return mode;
            }
        }
        return null;
    }
}
