/*
 * Lists the colour space families, each with its PDF name, which both toString and nameString
 * return.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The colour space families; toString() gives the PDF name.
 */
@AtalaInternal
public enum ColorSpaceType {
    NONE("None"), DEVICE_GRAY("DeviceGray"), DEVICE_RGB("DeviceRGB"), DEVICE_CMYK("DeviceCMYK"),
    CAL_GRAY("CalGray"), CAL_RGB("CalRGB"), LAB("Lab"), ICC_BASED("ICCBased"), INDEXED("Indexed"),
    PATTERN("Pattern"), SEPARATION("Separation"), DEVICE_N("DeviceN");

    private final String pdfName;

    ColorSpaceType(String pdfName) {
        this.pdfName = pdfName;
    }

    /**
     * The number is the ordinal, so DEVICE_RGB gives 2, and reordering or inserting constants
     * changes these numbers.
     */
    public int value() {
        return ordinal();
    }

    public String nameString() {
        return pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
