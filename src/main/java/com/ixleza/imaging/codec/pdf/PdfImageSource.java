package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

/**
 * The images the PDF encoder writes, one a page, with the PDF version they need.
 */
@AtalaInternal
abstract class PdfImageSource {
    public abstract boolean hasMoreImages();

    /**
     * getPdfImage and getCurrentImagePdfVersion refer to the image most recently returned here.
     */
    public abstract AtalaImage acquireNext();

    /**
     * Receives an image returned by acquireNext once the caller is done with it.
     */
    public abstract void release(AtalaImage image);

    /** The image XObject of the image last acquired. */
    public abstract PdfImage getPdfImage();

    /** The number of images, or -1 if it is not known. */
    public abstract int getCount();

    /** The PDF version the document starts with. */
    public abstract double getPdfVersion(PdfEncoder encoder);

    /** The PDF version the image last acquired needs. */
    public abstract double getCurrentImagePdfVersion(PdfEncoder encoder);
}
