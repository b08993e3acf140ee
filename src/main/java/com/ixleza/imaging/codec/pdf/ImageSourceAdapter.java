/*
 * Wraps an ImageSource so it can serve as a PdfImageSource. Iteration, acquiring and releasing are
 * passed straight to the wrapped source, while the adapter keeps the last acquired image and
 * lazily builds a single PdfImage for it with automatic compression. Calls have to go in order:
 * acquireNext comes before getPdfImage or getCurrentImagePdfVersion. Both acquireNext and release
 * clear the cached PdfImage, so one built for an earlier image is never reused. A page count is
 * reported only when the source knows its total.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

/**
 * This class adapts an ImageSource to a PdfImageSource.
 */
@AtalaInternal
class ImageSourceAdapter extends PdfImageSource {
    private ImageSource source;
    /**
     * Image returned by the most recent acquireNext; null before the first acquire and after
     * release.
     */
    private AtalaImage currentImage;
    /**
     * PdfImage built for currentImage on first request; reset whenever currentImage changes.
     */
    private PdfImage pdfImage;

    private static final String strings = decode("");

    public ImageSourceAdapter(ImageSource source) {
        this.source = source;
        this.currentImage = null;
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean hasMoreImages() {
        return source.hasMoreImages();
    }

    @Override
    public AtalaImage acquireNext() {
        currentImage = source.acquireNext();
        // Drop the cached PdfImage, because it was built for the previous image.
        pdfImage = null;
        return currentImage;
    }

    @Override
    public void release(AtalaImage image) {
        source.release(image);
        // Both fields are cleared whatever image is passed, so getPdfImage throws until the next
        // acquire.
        currentImage = null;
        pdfImage = null;
    }

    @Override
    public PdfImage getPdfImage() {
        // With no acquired image there is nothing to wrap, so this fails instead of returning
        // null.
        if (currentImage == null) {
            throw new NullPointerException(strings);
        }
        // Built once per image, so repeated calls for the same image return the same object.
        if (pdfImage == null) {
            pdfImage = new PdfImage(currentImage, PdfCompressionType.AUTO);
        }
        return pdfImage;
    }

    @Override
    public int getCount() {
        if (source.getTotalImagesKnown()) {
            return source.getTotalImages();
        }
        // -1 stands for a count that is not known yet.
        return -1;
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        // The document-level version is 1.4 without looking at any image.
        return 1.4;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        // getPdfImage builds the PdfImage if needed and throws when nothing is acquired; if the
        // encoder rejects the image with that compression for 1.4, 1.5 is needed.
        if (encoder.isPdf14Compatible(this.currentImage, getPdfImage().getCompression())) {
            return 1.4;
        }
        return 1.5;
    }

}
