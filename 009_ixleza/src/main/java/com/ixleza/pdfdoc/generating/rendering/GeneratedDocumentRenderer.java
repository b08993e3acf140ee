package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfResources;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageOutputStream;

/**
 * Renders the pages of a generated document into content streams and writes the document: a page's drawing
 * list becomes its /Contents, what it used its /Resources.
 */
public class GeneratedDocumentRenderer extends DocumentRenderer {
    private final PdfDocumentWriter writer;
    private PdfDocument2 catalog;
    private HashMap<String, Object> documentResourceMap;

    public GeneratedDocumentRenderer(ImageOutputStream output) {
        writer = new PdfDocumentWriter(output);
    }

    @Override
    protected void llBeginDoc(PdfGeneratedDocument document) {
        catalog = new PdfDocument2();
        documentResourceMap = new HashMap<String, Object>();
    }

    @Override
    protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page) {
        PdfGeneratedPage generatedPage = (PdfGeneratedPage) page;
        PdfBounds bounds = generatedPage.getBounds();
        PdfPage mlPage = new PdfPage();
        mlPage.setMediaBox(new double[] { bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop() });
        return new ResourcePageRenderer(document.getResources(),
                new LocalResources(documentResourceMap, generatedPage.getImportResourceInfo()), writer, mlPage, false);
    }

    @Override
    protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer) {
        PdfGeneratedPage generatedPage = (PdfGeneratedPage) page;
        ResourcePageRenderer renderer = (ResourcePageRenderer) pageRenderer;
        generatedPage.getDrawingList().render(renderer);
        PdfResources resources = new PdfResources();
        new ResourceAggregator(writer, resources, generatedPage.getImportResourceInfo()).aggregate(renderer);
        PdfPage mlPage = renderer.getMLPdfPage();
        mlPage.setResources(resources);
        writer.getReference(renderer.getGraphics());
        mlPage.getExtraEntries().put("Contents", renderer.getGraphics().getDeferredStream());
        catalog.getPages().getKids().add(mlPage);
    }

    @Override
    protected void llEndDoc(PdfGeneratedDocument document) {
        if (getErrorOccurred()) {
            return;
        }
        try {
            writer.writeDocument(catalog, true);
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }
}
