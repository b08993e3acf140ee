package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The compressions an image can be stored with.
 */
public enum PdfImageCodec {
    /**
     * NONE stores the samples without compression.
     */
    NONE, DCT, FLATE, LZW, CCITT_GROUP_4, JBIG2, JPX, RLE
}
