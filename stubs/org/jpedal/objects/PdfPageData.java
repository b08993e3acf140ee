package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * Stand-in for JPedal's PdfPageData (org.jpedal.objects): the media and crop boxes and the rotation of
 * each page (numbered from 1), read from a PDFBox document, in whole points.
 */
public class PdfPageData {

    private final PDDocument document;

    public PdfPageData(final PDDocument document) {
        this.document = document;
    }

    private PDPage page(final int page) {
        return document.getPage(page - 1);
    }

    public int getMediaBoxWidth(final int page) {
        return (int) page(page).getMediaBox().getWidth();
    }

    public int getMediaBoxHeight(final int page) {
        return (int) page(page).getMediaBox().getHeight();
    }

    public int getCropBoxX(final int page) {
        return (int) page(page).getCropBox().getLowerLeftX();
    }

    public int getCropBoxY(final int page) {
        return (int) page(page).getCropBox().getLowerLeftY();
    }

    public int getCropBoxWidth(final int page) {
        return (int) page(page).getCropBox().getWidth();
    }

    public int getCropBoxHeight(final int page) {
        return (int) page(page).getCropBox().getHeight();
    }

    public int getRotation(final int page) {
        return page(page).getRotation();
    }
}
