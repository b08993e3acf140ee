/*
 * A compression tied to the LZW codec, built with no-argument codec details.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The LZW image codec.
 */
public class PdfLzwImageCompression extends PdfImageCompression {
    public PdfLzwImageCompression() {
        super(PdfImageCodec.LZW, new PdfImageCodecDetails());
    }
}
