package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * JPEG (DCT) compression at a quality from 0 to 100.
 */
public class PdfDctImageCompression extends PdfImageCompression {
    /** At quality 75. */
    public PdfDctImageCompression() {
        // forImage uses 100 instead for image data that is already DCT.
        this(75);
    }

    public PdfDctImageCompression(int quality) {
        super(PdfImageCodec.DCT, new PdfDctImageCodecDetails(quality));
    }
}
