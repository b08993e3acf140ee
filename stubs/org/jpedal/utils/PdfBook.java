package org.jpedal.utils;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

import org.apache.pdfbox.printing.Orientation;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.jpedal.PdfDecoder;

/**
 * Stand-in for JPedal's PdfBook (org.jpedal.utils): the Pageable that prints the pages of a PdfDecoder.
 * PDFBox draws each page, scaled by the decoder's scaling mode, centred and turned to the page's
 * orientation if auto-rotate-and-center is set; the paper is the printer's, or the PDF page's size if the
 * source is chosen by the PDF page size.
 */
public class PdfBook implements Pageable {

    private static final Scaling[] SCALING = {Scaling.ACTUAL_SIZE, Scaling.SCALE_TO_FIT, Scaling.SHRINK_TO_FIT};

    private final PdfDecoder decoder;
    private final PDFPageable pages;
    private final PageFormat printerFormat;
    private boolean chooseSourceByPdfPageSize;

    public PdfBook(final PdfDecoder decoder, final PrintService service, final PrintRequestAttributeSet attributes) {
        this.decoder = decoder;
        final boolean auto = decoder.isPrintAutoRotateAndCenter();
        pages = new PDFPageable(decoder.getDocument(), auto ? Orientation.AUTO : Orientation.PORTRAIT, false, 0, auto);
        final PrinterJob job = PrinterJob.getPrinterJob();
        try {
            job.setPrintService(service);
        } catch (final PrinterException e) {
            throw new IllegalArgumentException(e);
        }
        printerFormat = job.getPageFormat(attributes);
    }

    public void setChooseSourceByPdfPageSize(final boolean value) {
        chooseSourceByPdfPageSize = value;
    }

    @Override
    public int getNumberOfPages() {
        return pages.getNumberOfPages();
    }

    @Override
    public PageFormat getPageFormat(final int pageIndex) {
        final PageFormat pdfFormat = pages.getPageFormat(pageIndex);
        if (chooseSourceByPdfPageSize) {
            return pdfFormat;
        }
        final PageFormat format = (PageFormat) printerFormat.clone();
        format.setOrientation(pdfFormat.getOrientation());
        return format;
    }

    @Override
    public Printable getPrintable(final int pageIndex) {
        return new PDFPrintable(decoder.getDocument(), SCALING[decoder.getPrintPageScalingMode()], false, 0,
                decoder.isPrintAutoRotateAndCenter());
    }
}
