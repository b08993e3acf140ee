package org.jpedal.objects.layers;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;

/**
 * Stand-in for JPedal's PdfLayerList (org.jpedal.objects.layers): the layers (optional content groups) of
 * a document and whether each is shown, read through PDFBox.
 */
public class PdfLayerList {

    private final PDOptionalContentProperties properties;

    public PdfLayerList(final PDDocument document) {
        properties = document.getDocumentCatalog().getOCProperties();
    }

    public boolean isLayerName(final String name) {
        return properties != null && properties.hasGroup(name);
    }

    public boolean isVisible(final String name) {
        return properties.isGroupEnabled(name);
    }
}
