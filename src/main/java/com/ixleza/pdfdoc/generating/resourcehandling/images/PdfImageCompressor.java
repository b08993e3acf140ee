package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Turns images of the kinds it knows into compressed image data for a PDF.
 */
public interface PdfImageCompressor {
    /** The codecs it can compress the image with at that skill, best first; null if it cannot. */
    List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill);

    /** The size, depth and colour space the image is stored with; its colour space resource may be null. */
    PdfImageInformation getImageInformation(Object image, String colorSpaceResourceName);

    /** Compresses the image (and its mask) into streams of the provider. */
    PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider streamProvider,
            PdfImageCompression compression);
}
