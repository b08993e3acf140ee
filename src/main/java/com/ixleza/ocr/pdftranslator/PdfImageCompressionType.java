package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;
import com.ixleza.products.AtalaInternal;

/**
 * The compressions an image ticket writes its image with.
 */
public enum PdfImageCompressionType {
    NONE, FLATE, CCITT_GROUP_4, DCT, JBIG2, JPX, LZW, RUN_LENGTH;

    @AtalaInternal
    public BitmapCompressionType toMLBitmapCompressionType() {
        // Maps by constant name, so each name here must exist in BitmapCompressionType or valueOf
        // throws.
        return BitmapCompressionType.valueOf(name());
    }
}
