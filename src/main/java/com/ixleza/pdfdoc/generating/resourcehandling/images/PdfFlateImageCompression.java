/*
 * Selects Flate for an image, passing the base details since it has no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The FLATE image codec.
 */
public class PdfFlateImageCompression extends PdfImageCompression {
    public PdfFlateImageCompression() {
        super(PdfImageCodec.FLATE, new PdfImageCodecDetails());
    }
}
