package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.ColorType;

/** Maps the PNG color types to the cases of PngScanlineHandler's switches. */
class PngColorTypeMap {
    /**
     * Indexed by ordinal; color types not set stay 0, which the handler's switches reject.
     */
    static final int[] colorTypeCases = new int[ColorType.values().length];

    static {
        colorTypeCases[ColorType.PALETTED.ordinal()] = 1;
        colorTypeCases[ColorType.GRAY.ordinal()] = 2;
        colorTypeCases[ColorType.COLOR.ordinal()] = 3;
        colorTypeCases[ColorType.COLOR_ALPHA.ordinal()] = 4;
        colorTypeCases[ColorType.GRAY_ALPHA.ordinal()] = 5;
    }
}
