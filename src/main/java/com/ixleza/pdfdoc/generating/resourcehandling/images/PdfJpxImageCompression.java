/*
 * A compression tied to the JPX codec; the codec mapping in PdfImageManager has no JPX case.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The JPX image codec.
 */
public class PdfJpxImageCompression extends PdfImageCompression {
    public PdfJpxImageCompression() {
        super(PdfImageCodec.JPX, new PdfImageCodecDetails());
    }
}
