/*
 * A compression tied to the JBIG2 codec, with codec details made by their no-argument constructor.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The JBIG2 image codec.
 */
public class PdfJbig2ImageCompression extends PdfImageCompression {
    public PdfJbig2ImageCompression() {
        super(PdfImageCodec.JBIG2, new PdfImageCodecDetails());
    }
}
