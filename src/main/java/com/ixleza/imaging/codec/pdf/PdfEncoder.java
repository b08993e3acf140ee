package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfResources;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * Saves images as a PDF document, one image a page the size of the image at its resolution. The document is
 * PDF 1.4, or 1.5 when an image needs it (16-bit samples, JPEG 2000).
 */
public class PdfEncoder {
    private PdfDocumentType documentType = PdfDocumentType.PDF;

    /** Constructs a PDF encoder. */
    public PdfEncoder() {
        JoltPdfEncoderProduct.checkLicense();
    }

    /**
     * Saves the images of a source, each with the best compression for its pixel format.
     */
    public void save(ImageOutputStream stream, ImageSource images) throws IOException {
        save(stream, new ImageSourceAdapter(images));
    }

    /**
     * Saves image XObjects, each with its own compression.
     */
    public void save(ImageOutputStream stream, List<PdfImage> images) throws IOException {
        save(stream, new PdfImageListSource(images));
    }

    // each image is written with its page, then released; the header takes a higher version when an image needs it
    private void save(ImageOutputStream stream, PdfImageSource source) throws IOException {
        PdfDocumentWriter writer = new PdfDocumentWriter(stream);
        // The header is written first with the source's starting version.
        writer.setVersion(source.getPdfVersion(this));
        writer.writeDocumentHeader();
        PdfDocument2 catalog = new PdfDocument2();
        while (source.hasMoreImages()) {
            AtalaImage image = source.acquireNext();
            PdfImage pdfImage = source.getPdfImage();
            double version = source.getCurrentImagePdfVersion(this);
            // The version is only ever raised, and the header already written is rewritten in
            // place.
            if (version > writer.getVersion()) {
                writer.setVersion(version);
                writer.rewriteDocumentHeader();
            }
            // makePage reserves references first, so the page can name the image before the image
            // is written.
            catalog.getPages().getKids().add(makePage(writer, pdfImage, image));
            // Each image is written right after its page and then released, so only one image need
            // be held at a time.
            writer.writeObjectEarly(pdfImage);
            source.release(image);
        }
        // The catalog and page tree go last, after every image.
        writer.writeDocument(catalog, false);
    }

    // a page the size of the image that draws it as /Im0
    private static PdfPage makePage(PdfDocumentWriter writer, PdfImage pdfImage, AtalaImage image) {
        // Page size in points: 1700 pixels at 200 dpi give 1700 * 72 / 200 = 612 points.
        double width = pdfImage.getWidth() * 72 / dotsPerInch(image, true);
        double height = pdfImage.getHeight() * 72 / dotsPerInch(image, false);
        PdfStream content = new PdfStream();
        // Locale.ROOT keeps '.' as the decimal separator in any default locale. The cm matrix
        // scales the unit-square image to the page.
        content.setData(String.format(Locale.ROOT, "q %.4f 0 0 %.4f 0 0 cm /Im0 Do Q", width, height)
                .getBytes(StandardCharsets.US_ASCII));
        // References are reserved before either object is written.
        writer.getReference(content);
        writer.getReference(pdfImage);
        DelayableObject xObjects = new DelayableObject();
        xObjects.getExtraEntries().put("Im0", pdfImage);
        PdfResources resources = new PdfResources();
        resources.getExtraEntries().put("XObject", xObjects);
        PdfPage page = new PdfPage();
        page.setMediaBox(new double[] { 0, 0, width, height });
        page.setResources(resources);
        page.getExtraEntries().put("Contents", content);
        return page;
    }

    // the resolution across or down in dots per inch; 72 for an image given as data alone
    private static double dotsPerInch(AtalaImage image, boolean across) {
        // An image given as data alone maps one pixel to one point.
        if (image == null) {
            return 72;
        }
        Dpi dpi = image.getResolution();
        double value = across ? dpi.getX() : dpi.getY();
        // Dots per centimetre times 2.54 gives dots per inch: 118.11 becomes 300.
        return dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETERS ? value * 2.54 : value;
    }

    /**
     * Every image must fit, and an empty list counts as compatible.
     */
    public boolean isPdf14Compatible(List<PdfImage> images) {
        for (PdfImage image : images) {
            if (!isPdf14Compatible(image.getImage(), image.getCompression())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether PDF 1.4 can hold the image: not as JPEG 2000, nor with 16-bit samples.
     */
    public boolean isPdf14Compatible(AtalaImage image, BitmapCompressionType compression) {
        // Without an AtalaImage, only the compression decides.
        return compression != BitmapCompressionType.JPX
                && (image == null || PixelFormatUtilities.bitsPerChannel(image.getPixelFormat()) <= 8);
    }

    public PdfDocumentType getDocumentType() {
        return documentType;
    }
}
