package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * The colour spaces of the image data an image ticket takes as it is.
 */
public enum PdfColorSpace {
    DEVICE_GRAY, DEVICE_RGB, DEVICE_CMYK;

    @AtalaInternal
    public ColorSpaceType toMLColorSpace() {
        // Maps by constant name, so each name here must exist in ColorSpaceType or valueOf throws.
        return ColorSpaceType.valueOf(name());
    }
}
