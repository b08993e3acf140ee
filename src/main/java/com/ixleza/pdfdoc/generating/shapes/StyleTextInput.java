package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * Text in one style, as paragraphs split at the line breaks.
 */
class StyleTextInput {
    private final PdfTextStyle style;
    private final ArrayList<StringBuilder> paragraphs = new ArrayList<StringBuilder>();

    /**
     * Always starts with one paragraph, so addText always has a last paragraph to append to.
     */
    public StyleTextInput(String fontName, String text, PdfTextStyle style) {
        this.style = style;
        paragraphs.add(new StringBuilder(text));
    }

    /** Starts a new paragraph. */
    public void addLineBreak() {
        // An empty paragraph still becomes one blank line in TextLayouter.
        paragraphs.add(new StringBuilder());
    }

    /** Adds text to the last paragraph. */
    public void addText(String text) {
        paragraphs.get(paragraphs.size() - 1).append(text);
    }

    final PdfTextStyle getStyle() {
        return style;
    }

    final List<StringBuilder> getParagraphs() {
        return paragraphs;
    }
}
