package com.ixleza.imaging.codec.pdf;

/**
 * The compressions the PDF encoder can store an image with; AUTO takes the best one for the pixel format.
 */
public enum PdfCompressionType {
    /**
     * AUTO is what ImageSourceAdapter uses for every image of an ImageSource.
     */
    AUTO, NONE, CCITT_GROUP_4, DCT, FLATE, JBIG2, JPX, LZW, RUN_LENGTH
}
