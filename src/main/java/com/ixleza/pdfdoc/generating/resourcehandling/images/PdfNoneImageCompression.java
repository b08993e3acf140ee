/*
 * A compression tied to the NONE codec; PdfImageManager makes one when a compressor names NONE
 * first.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The NONE image codec.
 */
public class PdfNoneImageCompression extends PdfImageCompression {
    public PdfNoneImageCompression() {
        super(PdfImageCodec.NONE, new PdfImageCodecDetails());
    }
}
