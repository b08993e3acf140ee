/*
 * Turns PDF pages into images by buffering the stream's remaining bytes, parsing them with PDFBox
 * and measuring or rendering one page at 96 dpi. Each public call loads its own document and
 * closes it before returning, so no state is kept between calls. Loading reads from the stream's
 * current position to its end, so a second call on the same stream needs the position set back
 * first.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/** Rasterises the pages (frames) of a PDF document into 24-bit images at 96 dpi; PDFBox does the rendering.
 *
 */
public class PdfDecoder extends ImageDecoder implements MultiFramedImageDecoder {
    /**
     * PDF user space has 72 units per inch, so page sizes scale by 96/72.
     */
    private static final float RESOLUTION = 96;

    /** Constructs a PDF decoder. */
    public PdfDecoder() {
        ImagingProduct.checkLicense();
    }

    /** Returns true if the stream starts with a PDF header. */
    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        long fp = stream.getStreamPosition();
        byte[] head = new byte[5];
        int read = stream.read(head);
        stream.seek(fp);
        // ISO-8859-1 maps each byte to one char, so this compares the five header bytes exactly.
        return read == 5 && new String(head, "ISO-8859-1").equals("%PDF-");
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        return getImageInfo(stream, 0);
    }

    /** Returns the size of a page rendered at 96 dpi and the page count. */
    public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
        PDDocument doc = load(stream);
        try {
            // The frame is PDFBox's zero-based page index.
            PDPage page = doc.getPage(frame);
            PDRectangle box = page.getCropBox();
            // A rotation of 90 or 270 swaps the sides; for example, a 612 by 792 crop box gives
            // 816 by 1056 pixels, or 1056 by 816 when turned.
            boolean turned = page.getRotation() % 180 != 0;
            // the pixel size PDFRenderer gives the page
            int width = (int) Math.max(Math.floor((turned ? box.getHeight() : box.getWidth()) * RESOLUTION / 72), 1);
            // Flooring and then taking at least 1 keeps a page thinner than one pixel at size 1.
            int height = (int) Math.max(Math.floor((turned ? box.getWidth() : box.getHeight()) * RESOLUTION / 72), 1);
            return new ImageInfo(new Dimension(width, height), 24, new Dpi(RESOLUTION, RESOLUTION, ResolutionUnit.DOTS_PER_INCH),
                PixelFormat.PIXEL_24BPP_BGR, doc.getNumberOfPages());
        } finally {
            // Closed in finally, so the document is released even when getting or measuring the
            // page throws.
            doc.close();
        }
    }

    public int getFrameCount(ImageInputStream stream) throws IOException {
        PDDocument doc = load(stream);
        try {
            return doc.getNumberOfPages();
        } finally {
            doc.close();
        }
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progressHandler) throws IOException {
        return read(stream, 0, progressHandler);
    }

    /** Renders a page of the document. */
    public AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler progressHandler) throws IOException {
        PDDocument doc = load(stream);
        try {
            // ImageType.RGB renders without alpha at the same 96 dpi used for the sizes in
            // getImageInfo.
            AtalaImage image = AtalaImage.fromBufferedImage(new PDFRenderer(doc).renderImageWithDPI(frame, RESOLUTION, ImageType.RGB));
            image.setResolution(new Dpi(RESOLUTION, RESOLUTION, ResolutionUnit.DOTS_PER_INCH));
            return image;
        } finally {
            doc.close();
        }
    }

    private static PDDocument load(ImageInputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Reads until the stream is exhausted, holding the whole remainder in memory before
        // parsing.
        while ((read = stream.read(buffer)) > 0)
            bytes.write(buffer, 0, read);
        try {
            return Loader.loadPDF(bytes.toByteArray());
        } catch (InvalidPasswordException e) {
            // Password failures are rethrown as WrongPasswordException carrying PDFBox's message.
            throw new WrongPasswordException(e.getMessage());
        }
    }
}
