/*
 * Each alignInput call turns one styled input into TextRun operations, each holding a line of text
 * and its baseline start point. getTextAndStyleList returns that growing list for a shape sequence
 * to perform. Measurements use the layouter's font metrics scaled by the input's font size, while
 * TextRun writes in the sequence's current style.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextSurface;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays text out in a bounds: each paragraph wrapped at the spaces into lines that fit the width, the lines
 * aligned and set one below the other from the top, as far as they fit the height.
 */
class TextLayouter {
    private final String fontName;
    private final PdfTextAlignment alignment;
    private final ArrayList<ShapeOperation> operations = new ArrayList<ShapeOperation>();

    public TextLayouter(String fontName, PdfTextAlignment alignment) {
        this.fontName = fontName;
        this.alignment = alignment;
    }

    public void alignInput(StyleTextInput input, PdfBounds bounds, PdfFontManager fontManager) {
        PdfFontMetrics metrics = fontManager.get(fontName).getMetrics();
        double size = input.getStyle().getFontSize();
        // Metrics are per 1000 units of font size: ascent 750, descent -250 and leading 0 at size
        // 12 give descent -3, line height 12 and a first baseline 9 below the top.
        double descent = metrics.getDescent() * size / 1000;
        double lineHeight = (metrics.getAscent() - metrics.getDescent() + metrics.getLeading()) * size / 1000;
        double baseline = bounds.getTop() - metrics.getAscent() * size / 1000;
        for (StringBuilder paragraph : input.getParagraphs()) {
            String line = null;
            ArrayList<String> lines = new ArrayList<String>();
            // A limit of -1 keeps empty strings, so repeated or trailing spaces survive as empty
            // words and an empty paragraph still yields one empty line.
            for (String word : paragraph.toString().split(" ", -1)) {
                String longer = line == null ? word : line + " " + word;
                // The first word of a line is kept even if it alone is wider than the bounds, so
                // such a word overflows the width.
                if (line != null && metrics.measureText(size, longer).getX() > bounds.getWidth()) {
                    lines.add(line);
                    longer = word;
                }
                line = longer;
            }
            lines.add(line);
            for (String text : lines) {
                // Stops all remaining paragraphs once a line's descent would fall below the
                // bottom; with bottom 0, baseline 2 and descent -3 it stops.
                if (baseline + descent < bounds.getBottom()) {
                    return;
                }
                double width = metrics.measureText(size, text).getX();
                operations.add(new TextRun(text, new PdfPoint(bounds.getLeft()
                        + PdfBaseTextShape.getTextStartOffset(width, bounds.getWidth(), alignment), baseline)));
                baseline -= lineHeight;
            }
        }
    }

    /**
     * The layouter's own list; each alignInput call appends to it, starting again at the top of
     * the bounds.
     */
    public List<ShapeOperation> getTextAndStyleList() {
        return operations;
    }

    // a line of text at its baseline start, in the sequence's current style
    private static class TextRun implements ShapeOperation {
        private final String text;
        private final PdfPoint point;

        TextRun(String text, PdfPoint point) {
            this.text = text;
            this.point = point;
        }

        @Override
        public void perform(PdfPageRenderer renderer, ShapeSequence sequence) {
            PdfTextSurface surface = renderer.getTextSurface();
            // The font comes from the sequence's current style, not the layouter's font name; the
            // third argument is what textIsUnicode reports for this text.
            surface.setFont(sequence.getCurrentStyle().getFontName(), sequence.getCurrentStyle().getFontSize(),
                    surface.textIsUnicode(text));
            surface.setTextPoint(point);
            surface.writeText(text);
        }
    }
}
