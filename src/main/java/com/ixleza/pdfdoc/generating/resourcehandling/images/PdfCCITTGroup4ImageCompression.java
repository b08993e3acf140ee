/*
 * Selects CCITT Group 4 for an image, with the settings-free base details object.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The CCITT_GROUP_4 image codec.
 */
public class PdfCCITTGroup4ImageCompression extends PdfImageCompression {
    public PdfCCITTGroup4ImageCompression() {
        super(PdfImageCodec.CCITT_GROUP_4, new PdfImageCodecDetails());
    }
}
