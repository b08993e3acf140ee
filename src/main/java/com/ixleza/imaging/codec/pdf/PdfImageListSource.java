/*
 * Serves a fixed list of PdfImage objects as a PdfImageSource by walking it with a cursor. The
 * cursor counts how many images have been acquired. acquireNext hands out the underlying image and
 * advances the cursor, so getPdfImage and getCurrentImagePdfVersion refer to the entry at index -
 * 1 and work only after at least one acquire. Release does nothing, leaving the images in the
 * list, and the count is always the list size.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * This class provides a PdfImageSource implementation for a list of
 * PdfImage objects supplied to it.
 */
@AtalaInternal
class PdfImageListSource extends PdfImageSource {
    private List<PdfImage> images;
    /**
     * Number of images acquired so far, which is also the position of the next one; it stays
     * between 0 and images.size() while hasMoreImages is checked first.
     */
    private int index;
    private static final String strings = decode("");

    public PdfImageListSource(List<PdfImage> images) {
        this.images = images;
        this.index = 0;
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean hasMoreImages() {
        return index < images.size();
    }

    @Override
    public AtalaImage acquireNext() {
        // Returns the entry at the cursor, then advances it; calling past the end makes List.get
        // throw, so hasMoreImages has to be checked first.
        return images.get(index++).getImage();
    }

    @Override
    public void release(AtalaImage image) {
        // no-op
    }

    @Override
    public PdfImage getPdfImage() {
        // Index 0 means nothing has been acquired yet; the current entry sits at index - 1, so
        // after two acquires index is 2 and entry 1 is returned.
        if (index <= 0 || index > images.size()) {
            throw new IndexOutOfBoundsException(strings);
        }
        return images.get(index - 1);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        // 1.4 if the encoder accepts the whole list as 1.4-compatible, or if the document type is
        // PDF_A_1B regardless of the images; otherwise 1.5.
        if (encoder.isPdf14Compatible(images) || encoder.getDocumentType() == PdfDocumentType.PDF_A_1B) {
            return 1.4;
        }
        return 1.5;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        // Throws before any acquire via getPdfImage, and uses the compression stored with the
        // entry.
        PdfImage pdfImage = getPdfImage();
        if (encoder.isPdf14Compatible(pdfImage.getImage(), pdfImage.getCompression())) {
            return 1.4;
        }
        return 1.5;
    }
}
