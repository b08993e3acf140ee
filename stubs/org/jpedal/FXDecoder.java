package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.objects.PdfPageData;

/**
 * Stand-in for JPedal's PdfDecoderFX (org.jpedal): the JavaFX node that shows a page of a document. The
 * page is rendered by PDFBox at the page scaling and shown as an image, so the node can be printed with
 * javafx.print.
 */
public class FXDecoder extends Pane implements Decoder {

    /** pages are rendered at this multiple of 72 dpi and shown at their size in points */
    private static final int OVERSAMPLE = 2;

    private final PDDocument document;
    private final PdfPageData pageData;
    private final ImageView view = new ImageView();
    private float scaling = 1;
    private int page = 1;

    public FXDecoder(final PDDocument document) {
        this.document = document;
        pageData = new PdfPageData(document);
        view.setPreserveRatio(true);
        getChildren().add(view);
    }

    @Override
    public String getTitle() {
        return document.getDocumentInformation().getTitle();
    }

    @Override
    public PdfPageData getPageData() {
        return pageData;
    }

    @Override
    public void setPageScaling(final float scaling, final int page) {
        this.scaling = scaling;
    }

    public void setPage(final int page) {
        this.page = page;
    }

    /** pages are decoded on the calling thread, so there is nothing to wait for */
    public void waitForDecoding() {
    }

    public void decodePage(final int page) throws IOException {
        final BufferedImage image = new PDFRenderer(document).renderImage(page - 1, scaling * OVERSAMPLE);
        final int w = image.getWidth(), h = image.getHeight();
        final WritableImage fxImage = new WritableImage(w, h);
        fxImage.getPixelWriter().setPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(),
                image.getRGB(0, 0, w, h, null, 0, w), 0, w);
        view.setImage(fxImage);
        view.setFitWidth((double) w / OVERSAMPLE);
        this.page = page;
    }
}
