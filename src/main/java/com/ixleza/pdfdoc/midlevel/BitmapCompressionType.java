package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The compressions the data of an image XObject can be stored with.
 */
@AtalaInternal
public enum BitmapCompressionType {
    NONE, FLATE, CCITT_GROUP_4, DCT, JBIG2, JPX, LZW, RUN_LENGTH
}
