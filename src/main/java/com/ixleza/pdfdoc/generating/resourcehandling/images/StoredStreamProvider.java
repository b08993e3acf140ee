package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Makes the streams that compressed image data is stored in.
 */
public interface StoredStreamProvider {
    /**
     * PdfImageManager passes a new TempFileStreamProvider to each compress call.
     */
    StoredStream makeStream();
}
