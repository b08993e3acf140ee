package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Facts about colour spaces.
 */
@AtalaInternal
public class ColorSpaces {
    private ColorSpaces() {
    }

    /**
     * The number of colour components of a family, 0 where it depends on the space's parameters.
     */
    public static int getComponents(ColorSpaceType type) {
        switch (type) {
            case DEVICE_GRAY:
            case CAL_GRAY:
            // An Indexed sample is one index into its table, whatever the base space.
            case INDEXED:
                return 1;
            case DEVICE_RGB:
            case CAL_RGB:
            case LAB:
                return 3;
            case DEVICE_CMYK:
                return 4;
            // Pattern, Separation, DeviceN, ICCBased and NONE give 0; the count comes from the
            // space's parameters, or there is none.
            default:
                return 0;
        }
    }
}
