package com.ixleza.pdfdoc.generating.shapes;

/**
 * A shape that draws a text.
 */
public interface PdfTextContainer {
    /**
     * The text the shape draws; PdfTextLine stores and returns it exactly as set.
     */
    String getText();

    void setText(String value);
}
